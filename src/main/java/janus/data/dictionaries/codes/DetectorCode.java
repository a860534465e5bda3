/*
 * Wraps a dictionary entry as a detector code, with a trimmed expansion in field 0 and an
 * untrimmed special-use code in field 1. Lists show "(key) expansion", tables show the key, and
 * tooltips show the expansion.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DetectorCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public DetectorCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public String		getDetectorCode()					{ return entry.getKey();				}
	public String		getExpansion()						{ return entry.getFieldString(0).trim();	}
	public String		getSpecialUseCode()					{ return entry.getFieldString(1);	}
	public boolean		isCaseSensitive()					{ return false;						}
	public String 		getListString() 					{ return "(" + getDetectorCode() + ") " + getExpansion();	}
	public String 		getListTooltip() 					{ return getExpansion();			}
	public String 		getTableString() 					{ return getDetectorCode();	}
	public String 		getTableTooltip() 					{ return getExpansion();			}

}
