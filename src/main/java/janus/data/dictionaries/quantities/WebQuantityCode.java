package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the web quantity code dictionary: the key is the web quantity code, followed by its expansion. */
public class WebQuantityCode extends ArcDicEntryAdapter {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	// Constructor(s)
	public WebQuantityCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'WebQuantityCode' Methods
	public String getWebQuantityCode() {
		return entry.getKey();
	}
	
	public String getExpansion() {
		// Field 0 is returned untrimmed, so any padding also appears in the list string.
		return entry.getFieldString(0);
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		StringBuffer sb = new StringBuffer();
		// For key AB and expansion "text" this gives "(AB) text".
		sb.append("(").append(getWebQuantityCode()).append(") ").append(getExpansion());
		return sb.toString();
	}
	
	public String getListTooltip() {
		// Returns null because the list string already contains the expansion.
		return null;
	}
	
	public String getTableString() {
		return getWebQuantityCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
