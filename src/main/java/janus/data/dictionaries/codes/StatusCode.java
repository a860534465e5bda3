/*
 * Wraps one dictionary entry as a status code: field 0 is read as an int, field 1 is the trimmed
 * expansion used for display, and field 2 is a flag string returned untrimmed.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class StatusCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public StatusCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getStatusCode() {return entry.getKey();}
    public int getInternalNumericalEquivalent() {return entry.getFieldInt(0);}
    public String getExpansion() {return entry.getFieldString(1).trim();}
    public String getSubaccessionNumberFlag() {return entry.getFieldString(2);}

    public boolean isCaseSensitive() {return false;}

    /**
     * List entries read "(key) expansion", while tables show only the key and leave the expansion
     * to the tooltip.
     */
    public String getListString() {return new StringBuffer().append("(").append(getStatusCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getStatusCode();}
    public String getTableTooltip() {return getExpansion();}
}
