/*
 * Wraps one dictionary entry as an additional result code, with the entry key as the code and
 * field 0 as its expansion. Lists show both as "(key) expansion", tables show the key alone, and
 * both tooltips show the expansion text.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class AdditionalResultCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public AdditionalResultCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public  String					getAdditionalResultCode()			{ return entry.getKey();				}
	public  String					getExpansion()						{ return entry.getFieldString(0);	}
	public boolean					isCaseSensitive()					{ return false;						}
	public String					getListString() 					{ return "(" + getAdditionalResultCode() + ") " + getExpansion();	}
	public String					getListTooltip() 					{ return getExpansion();			}
	public String					getTableString() 					{ return getAdditionalResultCode();	}
	public String					getTableTooltip() 					{ return getExpansion();			}

}
