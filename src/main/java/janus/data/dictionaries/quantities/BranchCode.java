package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the branch code dictionary: the key is the branch code, followed by its
internal numerical equivalent and its expansion.
*/
public class BranchCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;
	
	// Constructor(s)
	public BranchCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'BranchCode' Methods
	public String getBranchCode() {
		return entry.getKey();
	}
	
	public int getInternalNumericalEquivalent() {
		// Field 0 is read as an int, while the key stays a string.
		return entry.getFieldInt(0);
	}

	public String getExpansion() {
		// Field 1 is trimmed, so padding from the dictionary never reaches the list or table
		// tooltips.
		return entry.getFieldString(1).trim();
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		return getBranchCode();
	}
	
	public String getListTooltip() {
		return getExpansion();
	}
	
	public String getTableString() {
		return getBranchCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
