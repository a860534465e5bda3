/*
 * Wraps a dictionary entry as a related reference code, with the key as the code and field 0 as
 * its expansion.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class RelatedReferenceCode extends ArcDicEntryAdapter {
    public static final long serialVersionUID = 5350643909130537284L;

    public RelatedReferenceCode(ArcDicEntry entry) {
        super(entry);
    }

    public String getRelatedReferenceCode() {
        return entry.getKey();
    }

    public String getExpansion() {
        return entry.getFieldString(0);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    /**
     * Unlike the other code types here, the list shows the bare code and moves the expansion into
     * the tooltip.
     */
    public String getListString() {
        return getRelatedReferenceCode();
    }

    public String getListTooltip() {
        return getExpansion();
    }

    public String getTableString() {
        return getRelatedReferenceCode();
    }

    public String getTableTooltip() {
        return getExpansion();
    }

}
