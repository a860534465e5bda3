package janus.filters;

/**
 * Parameters used to export a table as an XML spreadsheet: whether the cells of a header spanning
 * several columns are merged.
 * 
 * @see ExportTypeXMLSpreadsheet
 */
public class ExportXMLSpreadsheetParameters
    extends ExportTableParameters
{

    /**
     * Read by the XML spreadsheet export only when headers are saved; false unless set.
     */
    private boolean mergeHeadersCells;

    public boolean isMergeHeadersCells() {
        return mergeHeadersCells;
    }

    public void setMergeHeadersCells(boolean mergeHeadersCells) {
        this.mergeHeadersCells = mergeHeadersCells;
    }
}
