/*
 * Wraps one dictionary entry as a compound code and reads seven positional fields after the key.
 * Text fields are trimmed, field 1 is read as an int, and fields 3 and 4 are parsed to doubles on
 * every call. Display text pairs the key with the trimmed expansion from field 5.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class CompoundCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	public CompoundCode(ArcDicEntry entry) {
		super(entry);
	}
		
	public String 	getCompoundCode()				{ return entry.getKey();						}
	public String 	getCindaCode()					{ return entry.getFieldString(0).trim();		}
	public int 		getInternalNumericEquivalent()	{ return entry.getFieldInt(1);					}
	public String 	getNuclideUses()				{ return entry.getFieldString(2).trim();		}
	/**
	 * Double.parseDouble ignores surrounding spaces, but an empty or non-numeric field 3 throws
	 * NumberFormatException on every call.
	 */
	public double 	getSpin()						{ return Double.parseDouble(entry.getFieldString(3));	}
	/**
	 * Uses the same parsing rule as getSpin, applied to field 4.
	 */
	public double 	getAbundanceOrWeight()			{ return Double.parseDouble(entry.getFieldString(4));	}
	public String 	getExpansion()					{ return entry.getFieldString(5).trim();		}
	public String 	getCompoundFlag()				{ return entry.getFieldString(6).trim();		}
	public boolean	isCaseSensitive()				{ return false;									}
	
	public String		getListString() 			{ return "(" + getCompoundCode() + ") " + getExpansion();	}
	public String		getListTooltip() 			{ return getExpansion();			}
	public String		getTableString() 			{ return getCompoundCode();	}
	public String		getTableTooltip() 			{ return getExpansion();			}

}
