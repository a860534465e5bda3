/*
 * Wraps one dictionary entry as a method code: the key is the code, field 0 is a trimmed expansion
 * and field 1 is special use text returned untrimmed.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class MethodCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public MethodCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getMethodCode() {return entry.getKey();}
    public String getExpansion() {return entry.getFieldString(0).trim();}
    public String getSpecialUseCode() {return entry.getFieldString(1);}

    public boolean isCaseSensitive() {return false;}

    /**
     * Gives "(key) expansion", so key "A" with field 0 " Foo " yields "(A) Foo".
     */
    public String getListString() {return new StringBuffer().append("(").append(getMethodCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getMethodCode();}
    public String getTableTooltip() {return getExpansion();}
}
