/*
 * Wraps one dictionary entry as a book code: the entry key is the code, and field positions 0 to 3
 * hold the expansion, area/country, organisation code and short code. List text pairs the code
 * with its expansion, while table cells show the bare code with the expansion as the tooltip.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class BookCode extends ArcDicEntryAdapter {
    public static final long serialVersionUID = 5350643909130537284L;

    public BookCode(ArcDicEntry entry) {
            super(entry);
        }

    public String getBookCode() {
        return entry.getKey();
    }

    public String getExpansion() {
        return entry.getFieldString(0);
    }

    public String getAreaCountry() {
        return entry.getFieldString(1);
    }

    public String getOrgCode() {
        return entry.getFieldString(2);
    }

    public String getCindaShortCode() {
        return entry.getFieldString(3);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    /**
     * With key ABC and expansion "Some Title" this gives "(ABC) Some Title"; a null expansion is
     * appended as the text null.
     */
    public String getListString() {
        return new StringBuffer().append("(").append(getBookCode()).append(") ").append(getExpansion()).toString();
    }

    public String getListTooltip() {
        return null;
    }

    public String getTableString() {
        return getBookCode();
    }

    public String getTableTooltip() {
        return getExpansion();
    }

}
