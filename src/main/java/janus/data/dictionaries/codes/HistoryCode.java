/*
 * Wraps one dictionary entry as a history code: the key is the code, and fields 0 and 1 are the
 * short and full expansions, both trimmed before use. The list and table methods build display
 * text from the key and the full expansion.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class HistoryCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public HistoryCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getHistoryCode() {return entry.getKey();}
    public String getShortExpansion() {return entry.getFieldString(0).trim();}
    public String getExpansion() {return entry.getFieldString(1).trim();}

    public boolean isCaseSensitive() {return false;}

    /**
     * Gives "(key) expansion", so key "A" with field 1 " Foo " becomes "(A) Foo".
     */
    public String getListString() {return new StringBuffer().append("(").append(getHistoryCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getHistoryCode();}
    public String getTableTooltip() {return getExpansion();}
}
