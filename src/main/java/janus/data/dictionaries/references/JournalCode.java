/*
 * Wraps one dictionary entry as a journal code. The key is the code, and field positions 0 to 4
 * hold a further code, the area/country, the organisation code, a short expansion and the full
 * expansion. The display strings use only the key and the full expansion at position 4.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class JournalCode extends ArcDicEntryAdapter {
    public static final long serialVersionUID = 5350643909130537284L;

    public JournalCode(ArcDicEntry entry) {
        super(entry);
    }

    public String getJournalCode() {
        return entry.getKey();
    }

    public String getCindaCode() {
        return entry.getFieldString(0);
    }

    public String getAreaCountry() {
        return entry.getFieldString(1);
    }
    
    public String getOrgCode() {
        return entry.getFieldString(2);
    }
    
    public String getShortExpansion() {
        return entry.getFieldString(3);
    }

    public String getExpansion() {
        return entry.getFieldString(4);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    /**
     * The full expansion from field 4 is used here, not the short one from field 3, giving "(KEY)
     * full title".
     */
    public String getListString() {
        return new StringBuffer().append("(").append(getJournalCode()).append(") ").append(getExpansion()).toString();
    }

    public String getListTooltip() {
        return null;
    }

    public String getTableString() {
        return getJournalCode();
    }

    public String getTableTooltip() {
        return getExpansion();
    }

}
