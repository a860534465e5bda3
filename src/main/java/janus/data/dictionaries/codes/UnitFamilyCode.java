/*
 * Wraps one dictionary entry as a unit family code, with three int flags in fields 0 to 2 and a
 * trimmed explanation in field 3. That explanation also serves as the expansion.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class UnitFamilyCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public UnitFamilyCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getUnitFamilyCode() {return entry.getKey();}
    public int getDic24Flag() {return entry.getFieldInt(0);}
    public int getDic25Flag() {return entry.getFieldInt(1);}
    public int getDic36Flag() {return entry.getFieldInt(2);}
    public String getExplanation() {return entry.getFieldString(3).trim();}
    public String getExpansion() {return getExplanation();}

    public boolean isCaseSensitive() {return false;}

    /**
     * Lists here show only the key rather than "(key) expansion", and the explanation appears
     * solely as the tooltip in both lists and tables.
     */
    public String getListString() {return getUnitFamilyCode();}
    public String getListTooltip() {return getExplanation();}
    public String getTableString() {return getUnitFamilyCode();}
    public String getTableTooltip() {return getExplanation();}
}
