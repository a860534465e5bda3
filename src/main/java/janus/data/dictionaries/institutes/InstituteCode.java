/*
 * Wraps one dictionary entry as an institute code. Fields 0 to 4 are exposed as text, apart from
 * field 1, which is parsed to an int, and the key and expansion are formatted for display.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class InstituteCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public InstituteCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getInstituteCode() {return entry.getKey();}
    public String getCindaCode() {return entry.getFieldString(0);}
    /**
     * Integer.parseInt throws NumberFormatException unless field 1 is a plain decimal integer.
     * Surrounding spaces also trigger it, because the text is not trimmed first.
     */
    public int getAreaCode() {return Integer.parseInt(entry.getFieldString(1));}
    public String getCountryCode() {return entry.getFieldString(2);}
    public String getExpansion() {return entry.getFieldString(3);}
    public String getCindaOrgCode() {return entry.getFieldString(4);}

    public boolean isCaseSensitive() {return false;}

    public String getListString() {return new StringBuffer().append("(").append(getInstituteCode()).append(") ").append(getExpansion()).toString();}
    /**
     * Lists get no tooltip here, while tables still show the expansion.
     */
    public String getListTooltip() {return null;}
    public String getTableString() {return getInstituteCode();}
    public String getTableTooltip() {return getExpansion();}
}
