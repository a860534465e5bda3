package janus.filters;

/**
 * Parameters used to export a Table
 * 
 * @see ExportType
 */
public class ExportTableParameters
    extends ExportParameters
{

    /**
     * Whether header rows are written and whether values keep their units; both are false until
     * set.
     */
    private boolean headersSaved;
    private boolean keepUnits;

    /**
     * @return headersSaved
     */
    public boolean isHeadersSaved() {
        return headersSaved;
    }

    public void setHeadersSaved(boolean headersSaved) {
        this.headersSaved = headersSaved;
    }

    /**
     * @return keepUnits
     */
    public boolean isKeepUnits() {
        return keepUnits;
    }

    public void setKeepUnits(boolean keepUnits) {
        this.keepUnits = keepUnits;
    }
}
