/*
 * Wraps one dictionary entry as a facility code, with the key as the code and field 0 as its
 * untrimmed expansion. Lists show "(key) expansion" and tables show the bare key.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class FacilityCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public FacilityCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getFacilityCode() {return entry.getKey();}
    public String getExpansion() {return entry.getFieldString(0);}

    public boolean isCaseSensitive() {return false;}

    /**
     * Field 0 is not trimmed, so key "A" with expansion "Foo " gives "(A) Foo " with the padding
     * kept.
     */
    public String getListString() {return new StringBuffer().append("(").append(getFacilityCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getFacilityCode();}
    public String getTableTooltip() {return getExpansion();}
}
