package janus.format.tools;

import janus.database.BaseId;
import janus.format.FormatId;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds parameters used for an import
 */
public class ImportParameters {

    private static final Logger logger = Logger.getLogger(ImportParameters.class);

    /**
     * Designing the base when import occurs
     */
    private BaseId baseId;

    /**
     * Import can occur in multi or mono thread
     */
    private boolean monoThreaded = false;

    /**
     * If set, Log filename storage
     */
    private String logPath = null;

    /**
     * If set, name (with path) of the xsl file for translation
     */
    private String xslFilename = null;

    /**
     * Hold parameters which are common to all files because they where set for the whole import
     * operation
     */
    private ImportCommonParameters commonParameters = new ImportCommonParameters();

    // some parameters are inter-dependent and represent a whole
    // because of that they are part of a same class
    // here This is "commonParameters" member

    /**
     * Holds Parameters assiociated with each file in the import
     */
    private Vector filesParameters = new Vector();

    /**
     * Add a file in list of file to import
     *
     * @param newFileParam
     *        parameter associated
     */
    public void addFile(ImportFileParameters newFileParam) {
        // Insertion order sets the index that every per-file getter takes, so the first file added
        // is index 0. Nothing here rejects null or duplicate entries.
        filesParameters.add(newFileParam);
    }

    /**
     * Get name of evaluation for a file
     *
     * @param i
     *        index of file in list
     * @return name of evaluation parameter : from specific info about file if set there, otherwise
     *         from common
     */
    public String getEvaluationLongName(int i) {
        // The file's own name wins only when it is non-null and non-empty. An empty string falls
        // back to the common name, which may itself be null if it was never set.
        ImportFileParameters fParam = getFileParameters(i);
        // search in file param first, then in common params
        if (fParam.getEvaluationLongName() != null && fParam.getEvaluationLongName().length() > 0) {
            return fParam.getEvaluationLongName();
        }
        return commonParameters.getEvaluationLongName();
    }

    /**
     * Get all parameters concerning a file
     *
     * @param i
     *        rank of considered file
     * @return ImportFileParameters for considered file
     */
    public ImportFileParameters getFileParameters(int i) {
        // Only addFile inserts into the Vector, so this cast holds. An index outside
        // 0..getFilesCount()-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
        return (ImportFileParameters) filesParameters.get(i);
    }

    /**
     * Get Number of files we have to import
     *
     * @return number of files to import
     */
    public int getFilesCount() {
        return filesParameters.size();
    }

    /**
     * Get Format associated with a file
     *
     * @param i
     *        index of file in list
     * @return Format associated with a file
     */
    public FormatId getFormat(int i) {
        ImportFileParameters fParam = getFileParameters(i);
        // Unlike the evaluation name, only null falls back to the common format. The result is
        // null when neither the file nor the common parameters set one.
        if (fParam.getFormat() != null) {
            return fParam.getFormat();
        }
        return commonParameters.getFormat();
    }

    /**
     * get current base Id
     *
     * @return base Id
     */
    public BaseId getBaseId() {
        return baseId;
    }

    /**
     * set base Id we are using
     *
     * @param baseId
     *        The baseId to set.
     */
    public void setBaseId(BaseId baseId) {
        this.baseId = baseId;
    }

    /**
     * is import occurring in mono-thread mode
     *
     * @return if mono-threaded
     */
    public boolean isMonoThreaded() {
        return monoThreaded;
    }

    /**
     * set Mono threaded mode
     *
     * @param newState
     *        monoThreaded
     */
    public void setMonoThreaded(boolean newState) {
        monoThreaded = newState;
    }

    /**
     * get Filename of log
     *
     * @return Filename of log
     */
    public String getLogPath() {
        return logPath;
    }

    /**
     * Set filename for log
     *
     * @param logPath
     *        filename of log
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Filename for xsl
     *
     * @return xsl filename
     */
    public String getXslFilename() {
        return xslFilename;
    }

    /**
     * set xsl file name
     *
     * @param xslFilename
     */
    public void setXslFilename(String xslFilename) {
        this.xslFilename = xslFilename;
    }

    /**
     * Get number off lines after which a commit occurs
     *
     * @return Commit count
     */
    public int getCommitEvery() {
        // Commit count and verbose mode exist only at the common level; no file overrides them.
        return commonParameters.getCommitEvery();
    }

    /**
     * set line count after which a commit occurs
     *
     * @param count
     *        count of lines
     */
    public void setCommitEvery(int count) {
        commonParameters.setCommitEvery(count);
    }

    /**
     * Set evaluation name common to all files
     *
     * @param longName
     *        name
     */
    public void setCommonEvaluationsName(String longName) {
        commonParameters.setEvaluationLongName(longName);
    }

    /**
     * Set Format common to all files
     *
     * @param newFormat
     *        code of format
     */
    public void setCommonFormat(FormatId newFormat) {
        commonParameters.setFormat(newFormat);
    }

    /**
     * verbose mode of import getter
     *
     * @return verbose
     */
    public boolean isVerbose() {
        return commonParameters.isVerbose();
    }

    /**
     * verbose mode for import setter
     *
     * @param newVerbose
     *        a boolean indicating if verbose mode is set
     */
    public void setVerbose(boolean newVerbose) {
        commonParameters.setVerbose(newVerbose);
    }

    /**
     * toString of all parameters
     *
     * @return parameter informations in a String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ImportParameters :\n");
        // global parameters
        buffer.append("  baseId=" + getBaseId() + " ");
        buffer.append("  logpath=" + getLogPath() + "\n");
        buffer.append(commonParameters.toString());
        // parameters per file
        int filesCount = this.getFilesCount();
        for (int i = 0; i < filesCount; i++) {
            ImportFileParameters ifp = this.getFileParameters(i);
            buffer.append("#" + i + " : " + ifp.toString() + " ");
            // only if present in file param. Can be present in common
            if (this.getFileParameters(i).getFormat() != null) {
                // Printed only when the file carries its own format, so the value shown is that
                // file-level format.
                buffer.append("format=" + this.getFormat(i) + " ");
            }
            // An empty file-level name passes this null test, but getEvaluationLongName then
            // returns the common name, so the common name is printed instead.
            if (this.getFileParameters(i).getEvaluationLongName() != null) {
                buffer.append("evaluationLongName=" + this.getEvaluationLongName(i) + " ");
            }
            buffer.append("\n");
        }

        return buffer.toString();
    } // end toString

} // end class
