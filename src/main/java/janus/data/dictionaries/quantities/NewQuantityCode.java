package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the quantity code dictionary: the key is the quantity code, followed by the
reaction type code, the family code, the resonance flag and the expansion.
*/
public class NewQuantityCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * This is compared against field 2 exactly, without trimming.
	 */
	public static final String RESONANCE_FLAG = ".";
	
	// Constructor(s)
	public NewQuantityCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'NewQuantityCode' Methods
	public String getQuantityCode() {
		return entry.getKey();
	}

	public String getReactionTypeCode() {
		return entry.getFieldString(0).trim();
	}

	public String getFamilyCode() {
		return entry.getFieldString(1).trim();
	}

	public boolean isResonanceQuantity() {
		// Only a field of exactly "." matches, so " ." and ".." do not.
		return entry.getFieldString(2).equals(RESONANCE_FLAG);
	}

	public String getExpansion() {
		return entry.getFieldString(3).trim();
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		StringBuffer sb = new StringBuffer();
		// For key AB and expansion "text" this gives "(AB) text".
		sb.append("(").append(getQuantityCode()).append(") ").append(getExpansion());
		return sb.toString();
	}
	
	public String getListTooltip() {
		// Returns null because the list string already contains the expansion.
		return null;
	}
	
	public String getTableString() {
		return getQuantityCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
