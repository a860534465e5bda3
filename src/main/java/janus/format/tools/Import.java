/*
 * Imports a list of inputs into a base: run opens the base output and an XML log, estimates the
 * total byte count, imports each input through its format's filter, then commits or rolls back. A
 * visitor routes each input's parameters to local-file, stream or URL import. Local files recurse
 * into directories and open zip, gz and jpk archives; every path ends in importOneBlock, which
 * runs the filter. Progress is read from another thread by adding the bytes of finished blocks to
 * the offset of the stream being read. stopImport clears proceed, which ends the loops and turns
 * the final commit into a rollback.
 */
package janus.format.tools;

import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.DataSetId;
import janus.db.RelativesRefs;
import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterLoggerMulticaster;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterStatistics;
import janus.format.FormatId;
import janus.format.FormatInputStream;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.brametro.tools.BytesToolbox;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.Java13Helper;
import org.brametro.tools.Java14Helper;
import org.brametro.tools.TimeToolbox;
import org.brametro.tools.zip.GZIPFile;

/**
 * Import au format specifie d'un ensemble de fichiers dans une base Janus.
 */
public class Import implements Runnable {
    private static final Logger logger = Logger.getLogger(Import.class);
    private ImportEventSender importEventSender = null;
    private ImportParameters parameters = null;
    private BaseFormatFilterOutput baseFormatFilterOutput;
    private ImportLogger importLogger;
    /**
     * Volatile because getBytesRead and getQueue* may be called from another thread while run
     * works. It is set only while a local file block is parsed.
     */
    private volatile FormatInputStream currentFormatInputStream = null;
    /**
     * Non-null only when openBase chose the threaded output; the queue figures come from it.
     */
    private volatile ThreadedBaseFormatFilterOutput threadedBaseFormatFilterOutput = null;
    /**
     * Set at the start of run and cleared by stopImport; the loops test it, and its value at the
     * end selects commit or rollback.
     */
    private volatile boolean proceed;
    /**
     * Read and written only under the object lock, through setCurrentFilter and stopImport.
     */
    private FormatFilter currentFilter = null;
    private boolean successfull;
    /**
     * bytesTotal stays -1 until estimated, and is -1 again if estimation fails. bytesReadTotal
     * sums the final offsets of completed blocks.
     */
    private long bytesTotal,bytesReadTotal;

    public Import() {
        this.parameters = null;
        this.successfull = false;
        importEventSender = new ImportEventSender(this);
        this.bytesTotal = -1;
        this.bytesReadTotal = 0;
    }

    public void addListener(ImportListener listener) {
        importEventSender.addListener(listener);
    }

    public void setParameters(ImportParameters parameters) {
        this.parameters = parameters;
    }

    public long getBytesRead() {
        // Read once into a local so the null check and the offset use the same stream. For
        // example, 1000 bytes finished plus a current offset of 200 gives 1200.
        FormatInputStream current = this.currentFormatInputStream;
        if (current == null) return 0 + this.bytesReadTotal; else return current.getOffset() + this.bytesReadTotal;
    }

    public long getBytesTotal() {
        return this.bytesTotal;
    }

    public int getQueueCapacity() {
        if (this.threadedBaseFormatFilterOutput != null) return this.threadedBaseFormatFilterOutput.getQueueCapacity(); else return 0;
    }

    public int getQueueUsed() {
        if (this.threadedBaseFormatFilterOutput != null) return this.threadedBaseFormatFilterOutput.getQueueUsed(); else return 0;
    }

    /**
     * Each input is measured by a visitor over its file parameters. Any IOException or negative
     * per-input result makes the whole estimate -1, meaning unknown. The compute time is reported
     * only above 500 ms.
     */
    private long estimateImportSize() {
        long t0 = System.currentTimeMillis();
        long result = 0;
        for(int i = 0;i < this.parameters.getFilesCount();i++) {
            ImportFileParametersSizeEstimator estimator = new ImportFileParametersSizeEstimator();
            try {
                estimator.setFormatId(this.parameters.getFormat(i));
                this.parameters.getFileParameters(i).accept(estimator);
            } catch (IOException e) {
                Import.logger.warn("Cannot estimate data size",e);
                return -1;
            }
            long flatSize = estimator.getResult();
            if (flatSize < 0) return -1;
            result = result + flatSize;
        }
        long t1 = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append(BytesToolbox.formatBytesCount(result));
        sb.append(" to import");
        if (t1 - t0 > 500) {
            sb.append(new StringBuffer().append(" (").append(TimeToolbox.formatTimeElapsed(t0,t1)).append(" to compute)").toString());
        }
        this.importEventSender.message(sb.toString());
        return result;
    }

    /**
     * Directories recurse over their children and stop early once proceed is false. Files are
     * routed by extension, ignoring case: zip, gz, jpk, otherwise plain. Each branch pairs
     * beginFile with endFile in a finally block, so listeners see the end even when opening or
     * parsing fails.
     */
    private void importLocalFile(File file,Format format,FormatFilterOutput ffo,ImportLogger logger) throws IOException {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            for(int i = 0;i < childFiles.length && this.proceed;i++) importLocalFile(childFiles[i],format,ffo,logger);
            return;
        }
        String extension = FileToolbox.getFileExtension(file);
        if ("zip".equalsIgnoreCase(extension)) {
            ZipFile zipFile = null;
            ZipInputStream zipInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                zipFile = new ZipFile(file);
                // The entries are walked in order with a ZipInputStream, while the format opens
                // each entry through the ZipFile. The walk ends when there is no next entry
                // or a stop is requested.
                fileInputStream = new FileInputStream(file);
                zipInputStream = new ZipInputStream(fileInputStream);
                for(ZipEntry entry = zipInputStream.getNextEntry();entry != null && this.proceed;entry = zipInputStream.getNextEntry()) {
                    // Directory entries are skipped, but closeEntry still runs so the walk can
                    // move to the next entry.
                    if (entry != null && !entry.isDirectory()) {
                        // The entry is shown inside its archive path, for example
                        // "data.zip[a.txt]".
                        this.importEventSender.beginFile(new StringBuffer().append(file.getPath()).append("[").append(entry.getName()).append("]").toString());
                        FormatInputStream formatInputStream = null;
                        try {
                            formatInputStream = format.open(zipFile,entry);
                            this.currentFormatInputStream = formatInputStream;
                            this.importOneBlock(formatInputStream,format,ffo,logger);
                        } finally {
                            // Cleared before the next stream is read. importOneBlock has already
                            // added this stream's offset to bytesReadTotal, so leaving it set
                            // would count those bytes twice in getBytesRead.
                            this.currentFormatInputStream = null;
                            this.importEventSender.endFile();
                            if (formatInputStream != null) {
                                formatInputStream.close();
                            }
                        }
                    }
                    zipInputStream.closeEntry();
                }
            } finally {
                // Each resource is closed only if it was created, so a failure while opening the
                // ZipFile does not cause a NullPointerException here.
                if (zipInputStream != null) zipInputStream.close();
                if (fileInputStream != null) fileInputStream.close();
                if (zipFile != null) zipFile.close();
            }
        } else if ("gz".equalsIgnoreCase(extension)) {
            this.importEventSender.beginFile(file.getPath());
            GZIPFile gzipFile = new GZIPFile(file);
            FormatInputStream formatInputStream = null;
            try {
                formatInputStream = format.open(gzipFile);
                this.currentFormatInputStream = formatInputStream;
                this.importOneBlock(formatInputStream,format,ffo,logger);
            } finally {
                this.currentFormatInputStream = null;
                this.importEventSender.endFile();
                if (formatInputStream != null) {
                    formatInputStream.close();
                }
            }
        } else if ("jpk".equalsIgnoreCase(extension)) {
            this.importEventSender.beginFile(file.getPath());
            PackedFile packedFile = new PackedFile(file);
            FormatInputStream formatInputStream = null;
            try {
                formatInputStream = format.open(packedFile);
                this.currentFormatInputStream = formatInputStream;
                this.importOneBlock(formatInputStream,format,ffo,logger);
            } finally {
                this.currentFormatInputStream = null;
                this.importEventSender.endFile();
                if (formatInputStream != null) {
                    formatInputStream.close();
                }
            }
        } else {
            this.importEventSender.beginFile(file.getPath());
            FormatInputStream formatInputStream = null;
            try {
                formatInputStream = format.open(file);
                this.currentFormatInputStream = formatInputStream;
                this.importOneBlock(formatInputStream,format,ffo,logger);
            } finally {
                this.currentFormatInputStream = null;
                this.importEventSender.endFile();
                if (formatInputStream != null) {
                    formatInputStream.close();
                }
            }
        }
    }

    /**
     * Runs the format's filter on one opened stream. The ImportLogger and event sender are joined
     * in a FormatFilterLoggerMulticaster for messages. The ImportLogger also collects statistics,
     * and the event sender receives notifications. Any exception is logged and reported but not
     * rethrown, so the next input is still imported. A failed block's bytes are not added to
     * bytesReadTotal.
     */
    private void importOneBlock(FormatInputStream in,Format format,FormatFilterOutput ffo,ImportLogger logger) {
        try {
            FormatFilter filter = format.getFilter();
            // Registered so that stopImport can reach the running filter; the finally block
            // unregisters it.
            this.setCurrentFilter(filter);
            FormatFilterLogger ffLogger = new FormatFilterLoggerMulticaster(logger,this.importEventSender);
            FormatFilterStatistics ffStatistics = logger;
            FormatFilterNotification ffNotification = this.importEventSender;
            filter.parse(in,ffo,ffLogger,ffStatistics,ffNotification);
            this.bytesReadTotal = this.bytesReadTotal + in.getOffset();
            // Only the sign is tested here: a positive value commits after every block, and zero
            // or negative leaves everything for closeBase.
            if (this.parameters.getCommitEvery() > 0) {
                this.baseFormatFilterOutput.commit();
            }
        } catch (Exception e) {
            logger.exception(e);
            this.importEventSender.exception(e);
        } finally {
            this.setCurrentFilter(null);
        }
    }

    /**
     * Prepares the overwrite references, then lets the visitor import the input. They are replaced
     * for every input, so one input's dataset never carries over to the next. A dataset is set
     * only when the format needs an evaluation and the name is not "AUTO" in any case. An
     * IOException is logged and reported, and run moves on to the next input.
     */
    private void importOneFile(int i) {
        try {
            RelativesRefs overwriteRefs = new RelativesRefs();
            if (this.parameters.getFormat(i).needEvaluation()) {
                String evaluationName = this.parameters.getEvaluationLongName(i);
                if (!evaluationName.equalsIgnoreCase("AUTO")) overwriteRefs.setDatasetId(new DataSetId(evaluationName));
            }
            this.baseFormatFilterOutput.setOverwriteRelativesRefs(overwriteRefs);
            FormatId formatId = this.parameters.getFormat(i);
            Format format = formatId.getFormat();
            this.importEventSender.newPhase("Import");
            long startTime = System.currentTimeMillis();
            ImportFileParameters ifp = this.parameters.getFileParameters(i);
            ImportFileParametersVisitorImpl visitor = new ImportFileParametersVisitorImpl(format);
            ifp.accept(visitor);
            long endTime = System.currentTimeMillis();
            // Per-input timing is reported only when it took more than 5 seconds.
            if (endTime - startTime > 5000) {
                this.importEventSender.message(new StringBuffer().append("File imported in ").append(TimeToolbox.formatTimeElapsed(startTime,endTime)).toString());
            }
        } catch (IOException e) {
            this.importLogger.exception(e);
            this.importEventSender.exception(e);
        }
    }

    /**
     * The stream is not published as currentFormatInputStream, so getBytesRead advances only once
     * the whole block has been parsed. The caller closes the raw stream.
     */
    private void importStream(InputStream stream,Format format,FormatFilterOutput ffo,ImportLogger logger) throws IOException {
        this.importEventSender.beginFile("Stream");
        FormatInputStream formatInputStream = format.open(stream);
        this.importOneBlock(formatInputStream,format,ffo,logger);
        this.importEventSender.endFile();
    }

    /**
     * Command-line entry point. The verbose flag selects the detailed or short console listener.
     * The import runs on this thread, and the JVM exits with status 0 whatever the result.
     */
    public static void main(String[] args) {
        ImportParameters parameters;
        try {
            parameters = ImportParametersFactory.parseCmdLine(args);
        } catch (ImportParametersException e) {
            System.err.println(e);
            ImportParametersFactory.usage(System.err);
            return;
        }
        Import engine = new Import();
        engine.setParameters(parameters);
        System.out.println(parameters.toString());
        ImportListener listener;
        if (parameters.isVerbose()) listener = new ImportConsoleDebug(engine); else listener = new ImportConsoleShort(engine);
        engine.addListener(listener);
        engine.run();
        System.exit(0);
    }

    private void openBase() throws BaseException {
        this.importEventSender.newPhase(new StringBuffer().append("Open base [").append(this.parameters.getBaseId()).append("]").toString());
        long startTime = System.currentTimeMillis();
        BaseId baseId = this.parameters.getBaseId();
        BaseFormatFilterOutput bffo = baseId.openBaseFormatFilterOutput();
        String logPath = this.parameters.getLogPath();
        String xslFilename = this.parameters.getXslFilename();
        // Log destination: with no path, a date-stamped log goes in the base output's log folder
        // or the temp dir; "-" writes XML to standard output; an existing directory gets a
        // date-stamped log; any other path is split into parent folder and base name.
        if (logPath == null) {
            String startTimeStamp = TimeToolbox.getCurrentDateStamp();
            File bffoLogPath = bffo.getLogPath();
            File logFolder = bffoLogPath == null?Java13Helper.getTempDir():bffoLogPath;
            this.importLogger = new ImportFileLoggerXML(logFolder,startTimeStamp,xslFilename);
        } else if ("-".equals(logPath)) {
            this.importLogger = new ImportFileLoggerXML(System.out,false);
        } else {
            File file = new File(logPath);
            if (file.isDirectory()) {
                String startTimeStamp = TimeToolbox.getCurrentDateStamp();
                this.importLogger = new ImportFileLoggerXML(file,startTimeStamp,xslFilename);
            } else {
                File logFolder = file.getParentFile();
                String logFilenameWithoutExtension = file.getName();
                this.importLogger = new ImportFileLoggerXML(logFolder,logFilenameWithoutExtension,xslFilename);
            }
        }
        // The threaded output is used only with more than one processor and when mono-threading is
        // not requested. Both fields then point to the same wrapper, so commits and queue figures
        // go through it.
        if (Java14Helper.Runtime_availableProcessors() > 1 && !this.parameters.isMonoThreaded()) {
            ThreadedBaseFormatFilterOutput bffo2 = new ThreadedBaseFormatFilterOutput(this.importEventSender,bffo,this.importLogger);
            this.baseFormatFilterOutput = bffo2;
            this.threadedBaseFormatFilterOutput = bffo2;
        } else {
            this.baseFormatFilterOutput = bffo;
        }
        long endTime = System.currentTimeMillis();
        this.importEventSender.message(new StringBuffer().append("Base opened in ").append(TimeToolbox.formatTimeElapsed(startTime,endTime)).toString());
    }

    /**
     * Ends the transaction before closing the output and then the log. validate=false discards
     * everything not committed by importOneBlock.
     */
    private void closeBase(boolean validate) throws BaseException {
        this.importEventSender.newPhase(new StringBuffer().append("Close base[").append(this.parameters.getBaseId()).append("]").toString());
        long startTime = System.currentTimeMillis();
        if (validate) this.baseFormatFilterOutput.commit(); else this.baseFormatFilterOutput.rollback();
        this.baseFormatFilterOutput.close();
        this.importLogger.close();
        long endTime = System.currentTimeMillis();
        this.importEventSender.message(new StringBuffer().append("Base closed in ").append(TimeToolbox.formatTimeElapsed(startTime,endTime)).toString());
    }

    /**
     * Does nothing without parameters. A base that cannot be opened or closed ends with a FAILURE
     * event. Otherwise successfull is set even after a stop, and the end event tells SUCCESS from
     * INTERRUPTED through proceed, which also chose commit or rollback.
     */
    public void run() {
        if (this.parameters == null) return;
        this.proceed = true;
        long startTime = System.currentTimeMillis();
        try {
            this.openBase();
        } catch (BaseException e) {
            this.importEventSender.exception(e);
            this.importEventSender.importEnd(ImportEvent.EndResult.IMPORT_RESULT_FAILURE,this.parameters.getBaseId());
            return;
        }
        this.bytesTotal = this.estimateImportSize();
        this.importEventSender.fireProgressionTotal(this.bytesTotal);
        for(int i = 0;i < this.parameters.getFilesCount() && this.proceed;i++) {
            this.importOneFile(i);
        }
        this.importEventSender.fireProgressionEnd();
        try {
            this.closeBase(this.proceed);
        } catch (BaseException e) {
            this.importEventSender.exception(e);
            this.importEventSender.importEnd(ImportEvent.EndResult.IMPORT_RESULT_FAILURE,this.parameters.getBaseId());
            return;
        }
        long endTime = System.currentTimeMillis();
        this.importEventSender.message(new StringBuffer().append("Total time = ").append(TimeToolbox.formatTimeElapsed(startTime,endTime)).toString());
        this.successfull = true;
        if (this.proceed) {
            this.importEventSender.importEnd(ImportEvent.EndResult.IMPORT_RESULT_SUCCESS,this.parameters.getBaseId());
        } else {
            this.importEventSender.importEnd(ImportEvent.EndResult.IMPORT_RESULT_INTERRUPTED,this.parameters.getBaseId());
        }
    }

    public boolean wasSuccessfull() {
        return this.successfull;
    }

    /**
     * Synchronized with setCurrentFilter, so the filter stopped here is the one currently
     * registered. The loops notice the cleared flag at their next check.
     */
    public synchronized void stopImport() {
        this.proceed = false;
        if (this.currentFilter != null) {
            this.currentFilter.stopImport();
        }
    }

    private synchronized void setCurrentFilter(FormatFilter currentFilter) {
        this.currentFilter = currentFilter;
    }

    /**
     * Routes each kind of input parameter to its import path, using the enclosing import's base
     * output and logger. Stream and URL inputs are closed after a normal import.
     */
    private class ImportFileParametersVisitorImpl implements ImportFileParametersVisitor {
        private Format format;

        public ImportFileParametersVisitorImpl(Format format) {
            this.format = format;
        }

        public void visitImportFileParametersFile(ImportFileParametersFile ifpFile) throws IOException {
            File file = ifpFile.getFile();
            Import.this.importLocalFile(file,this.format,Import.this.baseFormatFilterOutput,Import.this.importLogger);
        }

        public void visitImportFileParametersStream(ImportFileParametersStream ifpStream) throws IOException {
            InputStream inputStream = ifpStream.getInputStream();
            Import.this.importStream(inputStream,this.format,Import.this.baseFormatFilterOutput,Import.this.importLogger);
            inputStream.close();
        }

        public void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl) throws IOException {
            URL url = ifpUrl.getUrl();
            InputStream inputStream = url.openStream();
            Import.this.importStream(inputStream,this.format,Import.this.baseFormatFilterOutput,Import.this.importLogger);
            inputStream.close();
        }
    }
}
