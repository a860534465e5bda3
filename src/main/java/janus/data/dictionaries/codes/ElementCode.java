/*
 * Wraps a dictionary entry as an element code: field 0 is the trimmed symbol, and field 1 is the
 * trimmed name, which also serves as the expansion. Lists show "(key) name", tables show the key
 * alone, and both tooltips show the name.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class ElementCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public ElementCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public  String					getElementCode()			{ return entry.getKey();				}
	public  String					getSymbol()					{ return entry.getFieldString(0).trim();	}
	public  String					getName()					{ return entry.getFieldString(1).trim();	}
	/**
	 * The expansion is the name itself, so every display method that shows the expansion shows the
	 * trimmed field 1.
	 */
	public  String					getExpansion()				{ return getName();					}
	public boolean					isCaseSensitive()			{ return false;						}
	public String					getListString() 			{ return "(" + getElementCode() + ") " + getExpansion();	}
	public String					getListTooltip() 			{ return getExpansion();			}
	public String					getTableString() 			{ return getElementCode();	}
	public String					getTableTooltip() 			{ return getExpansion();			}

}
