package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the CINDA quantity code dictionary: the key is the quantity code, followed by
a fission flag, the internal numerical equivalent, a short expansion and the expansion.
*/
public class CindaQuantityCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;
	
	// Constructor(s)
	public CindaQuantityCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'CindaQuantityCode' Methods
	public String getCindaQuantityCode() {
		return entry.getKey();
	}
	
	public char getFissionFlag() {
		// Only the first character of field 0 is kept. An empty field throws
		// StringIndexOutOfBoundsException.
		return entry.getFieldString(0).charAt(0);
	}

	public int getInternalNumericalEquivalent() {
		return entry.getFieldInt(1);
	}
	
	public String getCindaShortExpansion() {
		return entry.getFieldString(2);
	}
	
	public String getExpansion() {
		// Field 3 is returned as stored, without trimming, so any padding also appears in the list
		// string.
		return entry.getFieldString(3);
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		StringBuffer sb = new StringBuffer();
		// For key AB and expansion "text" this gives "(AB) text".
		sb.append("(").append(getCindaQuantityCode()).append(") ").append(getExpansion());
		return sb.toString();
	}
	
	public String getListTooltip() {
		// Returns null because the list string already contains the expansion.
		return null;
	}
	
	public String getTableString() {
		return getCindaQuantityCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
