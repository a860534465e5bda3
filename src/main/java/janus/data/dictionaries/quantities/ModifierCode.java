package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the modifier code dictionary: the key is the modifier code, followed by the
internal numerical equivalent, the general quantity flag and the expansion.
*/
public class ModifierCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;
	
	// Constructor(s)
	public ModifierCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'ModifierCode' Methods
	public String getModifierCode() {
		return entry.getKey();
	}
	
	public int getInternalNumericalEquivalent() {
		// Field 0 is read as an int.
		return entry.getFieldInt(0);
	}

	public String getGeneralQuantityFlag() {
		return entry.getFieldString(1);
	}
	
	public boolean isGeneralQuantityFlag() {
		// This is a case-sensitive prefix test: "GEN" and "GENERAL" match, but "gen" and " GEN" do
		// not. getGeneralModifiers selects entries by this test.
		return getGeneralQuantityFlag().startsWith("GEN");
	}

	public String getExpansion() {
		return entry.getFieldString(2).trim();
	}
	
	public String getX() {
		// Field 3 is returned untrimmed.
		return entry.getFieldString(3);
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		return getModifierCode();
	}
	
	public String getListTooltip() {
		return getExpansion();
	}
	
	public String getTableString() {
		return getModifierCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
