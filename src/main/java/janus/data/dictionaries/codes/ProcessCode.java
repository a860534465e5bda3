/*
 * Wraps one dictionary entry as a process code. Field 0 is read as an int, and field 1 is the
 * trimmed expansion that the list and table methods show beside the key.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class ProcessCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ProcessCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getProcessCode() {return entry.getKey();}
    public int getInternalNumericEquivalent() {return entry.getFieldInt(0);}
    public String getExpansion() {return entry.getFieldString(1).trim();}

    public boolean isCaseSensitive() {return false;}

    /**
     * Gives "(key) expansion", so key "A" with field 1 "Foo " becomes "(A) Foo".
     */
    public String getListString() {return new StringBuffer().append("(").append(getProcessCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getProcessCode();}
    public String getTableTooltip() {return getExpansion();}
}
