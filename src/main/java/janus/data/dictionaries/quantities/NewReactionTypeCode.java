package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the reaction type code dictionary: the key is the reaction type code, followed by
the CINDA quantity, the web quantity, the independent variable family code and the expansion.
*/
public class NewReactionTypeCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	// Constructor(s)
	public NewReactionTypeCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'NewReactionTypeCode' Methods
	public String getNewReactionTypeCode() {
		return entry.getKey();
	}
	
	public String getNewCindaQuantity() {
		// Fields 0 to 2 are returned untrimmed, and only the expansion is trimmed.
		return entry.getFieldString(0);
	}

	public String getWebQuantity() {
		return entry.getFieldString(1);
	}
	
	public String getIndepVarFamilyCode() {
		return entry.getFieldString(2);
	}

	public String getExpansion() {
		// Trimmed field 3 serves as both the list tooltip and the table tooltip.
		return entry.getFieldString(3).trim();
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		// The list and the table both show the bare key.
		return getNewReactionTypeCode();
	}
	
	public String getListTooltip() {
		return getExpansion();
	}
	
	public String getTableString() {
		return getNewReactionTypeCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
