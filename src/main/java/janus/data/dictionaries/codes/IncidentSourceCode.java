/*
 * Wraps one dictionary entry as an incident source code. The key is the code, and fields 0 to 2
 * hold the expansion, special use and delimiter text, all returned untrimmed.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class IncidentSourceCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public IncidentSourceCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getIncidentSourceCode() {return entry.getKey();}
    public String getExpansion() {return entry.getFieldString(0);}
    public String getSpecialUseCode() {return entry.getFieldString(1);}
    public String getDelimiterCode() {return entry.getFieldString(2);}

    public boolean isCaseSensitive() {return false;}

    /**
     * Builds "(key) expansion". Field 0 is not trimmed, so any padding in it appears in the list
     * text. Tables show only the key, with the expansion as tooltip.
     */
    public String getListString() {return new StringBuffer().append("(").append(getIncidentSourceCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getIncidentSourceCode();}
    public String getTableTooltip() {return getExpansion();}
}
