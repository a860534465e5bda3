/*
 * Wraps one dictionary entry as a result code with only a key and a trimmed expansion in field 0.
 * Lists show "(key) expansion", while tables show the bare key with the expansion as tooltip.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class ResultCode
extends ArcDicEntryAdapter
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ResultCode(ArcDicEntry entry)
    {
        super(entry);
    }

    public String getResultCode() {return entry.getKey();}
    public String getExpansion() {return entry.getFieldString(0).trim();}

    public boolean isCaseSensitive() {return false;}

    public String getListString() {return new StringBuffer().append("(").append(getResultCode()).append(") ").append(getExpansion()).toString();}
    public String getListTooltip() {return getExpansion();}
    public String getTableString() {return getResultCode();}
    public String getTableTooltip() {return getExpansion();}
}
