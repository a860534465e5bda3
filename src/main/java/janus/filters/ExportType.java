package janus.filters;

import janus.gui.filters.ExportParametersPanel;
import janus.gui.tools.JanusFileFilter;

import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/*
 * ExportType The abstract class of all Janus export filters.
 */
public abstract class ExportType
{

    /**
    * file extension
    */
    private String extension;

    /**
    * string used to identify the exporter and for the FileChooser
    */
    private String label;
    /**
    * instance of FileFilter used by FileChooser
    */
    private FileFilter lazyFileFilter;

    /**
     * Extension and label are fixed for each type. The extension feeds toString, the hash string
     * and the file filter.
     */
    protected ExportType(String extension, String label) {
        this.extension = extension;
        this.label = label;
    }

    public abstract void export(Exportable exp, ExportParameters parameters) throws IOException;


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Gives e.g. "exportType[png]".
        return new StringBuffer().append("exportType[").append(extension).append("]").toString();
    }

    /**
    * return the AWT panel specific to each ExportType used to ask for export parameters
    *
    * @return ExportParametersPanel
    */
    public abstract ExportParametersPanel getSpecificPanel();


    /**
    * return String identifying the exporter and used by the FileChooser
    *
    * @return String
    */
    public String getLabel() {
        return label;
    }

    /**
    * return "format"+FileExtension
    *
    * @return String
    */
    public String getHashString() {
        // Keeps the extension's case, e.g. extension csv gives "formatcsv".
        return new StringBuffer().append("format").append(extension).toString();
    }

    /**
    * return the FileFilter associated to the ExportType and used by FileChooser
    *
    * @return FileFilter
    */
    public FileFilter getFileFilter() {
        // Built on first use and then reused. The filter gets the upper-case extension and a
        // description built from the lower-case one, e.g. label "CSV file" and extension csv give
        // "CSV file (*.csv)".
        if (lazyFileFilter == null) {
            lazyFileFilter =
                new JanusFileFilter(new String[] {
                    extension.toUpperCase(),
                    new StringBuffer().append(label).append(" (*.").append(extension.toLowerCase()).append(")")
                        .toString()});
        }
        return lazyFileFilter;
    }

    public abstract String getSettingsPrefix();

    /**
    * Returns the FileExtension associated to this type.
    *
    * @return the FileExtension associated
    */
    public String getExtension() {
        return extension;
    }
}
