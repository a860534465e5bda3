/*
 * Wraps a dictionary entry as a data unit code: the key is the code, field 0 is the trimmed
 * expansion and field 1 is the unit family code. Lists and tables both show only the key, with the
 * expansion as the tooltip.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DataUnitCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public DataUnitCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public String	getDataUnitCode() 	{ return entry.getKey();				}
	public String	getExpansion() 		{ return entry.getFieldString(0).trim();	}
	public String	getFamilyCode()		{ return entry.getFieldString(1);	}
	public boolean	isCaseSensitive()	{ return false;						}
	public String	getListString() 	{ return getDataUnitCode();						}
	public String	getListTooltip() 	{ return getExpansion();			}
	public String	getTableString() 	{ return getDataUnitCode();						}
	public String	getTableTooltip() 	{ return getExpansion();			}

}
