/*
 * Wraps one dictionary entry as a particle code. Fields 0 and 1 are read as ints, field 2 is a
 * flag string whose characters mark allowed uses, and field 3 is the trimmed expansion shown in
 * lists and tooltips.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class ParticleCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ParticleCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getParticleCode() {return entry.getKey();}
    public int getInternSF23() {return entry.getFieldInt(0);}
    public int getInternSF7() {return entry.getFieldInt(1);}
    public String getAllowedSubfieldFlag() {return entry.getFieldString(2);}
    /**
     * Each isAllowed test looks for a single character anywhere in field 2, so order and repeats
     * do not matter. For example, the flag string "2D" gives true for SF2 and decay and false for
     * SF3.
     */
    public boolean isAllowedForSF2() {return getAllowedSubfieldFlag().indexOf('2') >= 0;}
    public boolean isAllowedForSF3() {return getAllowedSubfieldFlag().indexOf('3') >= 0;}
    public boolean isAllowedForDecay() {return getAllowedSubfieldFlag().indexOf('D') >= 0;}
    public String getExpansion() {return entry.getFieldString(3).trim();}

    public boolean isCaseSensitive() {return false;}

    public String getListString() {return new StringBuffer().append("(").append(getParticleCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getParticleCode();}
    public String getTableTooltip() {return getExpansion();}
}
