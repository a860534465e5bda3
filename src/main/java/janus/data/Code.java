package janus.data;

/**
 * A code of a dictionary or lookup list, which search criteria can match and lists and tables
 * show. Codes are ordered, so that sorted lists and sets can hold them.
 */
public interface Code extends Comparable {
    /**
     * The text that shows the code in lists, e.g. "(NDS) Nucl. Data Sheets".
     */
    public String getListString();

    /**
     * The tooltip of the code in lists, null for none.
     */
    public String getListTooltip();

    /**
     * The text that shows the code in tables.
     */
    public String getTableString();

    /**
     * The tooltip of the code in tables, null for none.
     */
    public String getTableTooltip();

    /**
     * True for codes seldom wanted (e.g. obsolete ones), which lists may show apart.
     */
    public boolean isRarelyUsed();
}
