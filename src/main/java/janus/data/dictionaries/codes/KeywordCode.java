/*
 * Wraps one dictionary entry as a keyword code by mapping the key and fields 0 to 4 to typed
 * getters. The key and trimmed expansion are formatted for list and table display.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class KeywordCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public KeywordCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getKeywordCode() {return entry.getKey();}
    public String getExpansion() {return entry.getFieldString(0).trim();}
    public String getRequired() {return entry.getFieldString(1).trim();}
    public int getIntern() {return entry.getFieldInt(2);}
    /**
     * Unlike fields 0 and 1, field 3 is returned as stored, without trimming.
     */
    public String getCodeRequired() {return entry.getFieldString(3);}
    /**
     * Field 4 may be absent. This tests it for null, while getDictionaryCode reads the same field
     * as an int.
     */
    public boolean hasDictionary() {return entry.getField(4) != null;}
    public int getDictionaryCode() {return entry.getFieldInt(4);}

    public boolean isCaseSensitive() {return false;}

    public String getListString() {return new StringBuffer().append("(").append(getKeywordCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getKeywordCode();}
    public String getTableTooltip() {return getExpansion();}
}
