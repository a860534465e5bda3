/*
 * Wraps a dictionary entry as a report code: the key is the code, and field positions 0 to 2 hold
 * the institute, the expansion and a flag string. List text pairs the code with its expansion, and
 * table cells show the code with the expansion as the tooltip.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class ReportCode extends ArcDicEntryAdapter {
    public static final long serialVersionUID = 5350643909130537284L;

    public ReportCode(ArcDicEntry entry) {
        super(entry);
    }

    public String getReportCode() {
        return entry.getKey();
    }

    public String getInstitute() {
        return entry.getFieldString(0);
    }

    /**
     * The expansion sits at position 1, after the institute, not at position 0 as in book and
     * conference codes.
     */
    public String getExpansion() {
        return entry.getFieldString(1);
    }

    public String getCindaFlag() {
        return entry.getFieldString(2);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getListString() {
        return new StringBuffer().append("(").append(getReportCode()).append(") ").append(getExpansion()).toString();
    }

    public String getListTooltip() {
        return null;
    }

    public String getTableString() {
        return getReportCode();
    }

    public String getTableTooltip() {
        return getExpansion();
    }

}
