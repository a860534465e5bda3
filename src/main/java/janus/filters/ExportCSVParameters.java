package janus.filters;

/**
 * Parameters used to export a table in CSV: the column separator.
 * 
 * @see ExportTypeCSV
 */
public class ExportCSVParameters
    extends ExportTableParameters
{

    /**
     * Semicolon unless set; whatever string is set goes between fields as given.
     */
    private String separator = ";";

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
