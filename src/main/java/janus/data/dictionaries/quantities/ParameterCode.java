package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the parameter code dictionary: the key is the code, followed by the internal
numerical equivalent, the expansion and a special use code.
*/
public class ParameterCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	// Constructor(s)
	public ParameterCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'ParameterCode' Methods
	public String getParameterCode() {
		// Returns the key of this parameter code entry.
		return entry.getKey();
	}
	
	public int getInternalNumericalEquivalent() {
		// Field 0 is read as an int.
		return entry.getFieldInt(0);
	}

	public String getExpansion() {
		// Field 1 is trimmed and serves as both tooltips.
		return entry.getFieldString(1).trim();
	}

	public String getSpecialUseCode() {
		// Field 2 is returned untrimmed.
		return entry.getFieldString(2);
	}

	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		return getParameterCode();
	}
	
	public String getListTooltip() {
		return getExpansion();
	}
	
	public String getTableString() {
		return getParameterCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
