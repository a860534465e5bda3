/*
 * Wraps one dictionary entry as an analysis code: the key is the code, field 0 is the expansion
 * and field 1 is a special-use code. For key "X" with expansion "Y", the list text is "(X) Y" and
 * the table text is "X".
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class AnalysisCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public AnalysisCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public  String					getAnalysisCode()					{ return entry.getKey();				}
	public  String					getExpansion()						{ return entry.getFieldString(0);	}
	public  String					getSpecialUseCode()					{ return entry.getFieldString(1);	}
	public boolean					isCaseSensitive()					{ return false;						}
	public String					getListString() 					{ return "(" + getAnalysisCode() + ") " + getExpansion();	}
	public String					getListTooltip() 					{ return getExpansion();			}
	public String					getTableString() 					{ return getAnalysisCode();	}
	public String					getTableTooltip() 					{ return getExpansion();			}

}
