package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** Entry of the reaction type code dictionary: the key is the reaction type code, followed by
the computation format, the online system code, the independent variable family code and the expansion.
*/
public class ReactionTypeCode extends ArcDicEntryAdapter {

	public static final long serialVersionUID = 5350643909130537284L;

	// Constructor(s)
	public ReactionTypeCode(ArcDicEntry entry) {
		super(entry);
	}
	
	// 'ReactionTypeCode' Methods
	public String getReactionTypeCode() {
		return entry.getKey();
	}
	
	public String getComputationFormat() {
		// Fields 0 and 2 are returned untrimmed, while fields 1 and 3 are trimmed.
		return entry.getFieldString(0);
	}

	public String getOnlineSystemCode() {
		return entry.getFieldString(1).trim();
	}

	public String getIndependantVariableFamilyCode() {
		return entry.getFieldString(2);
	}
	
	public String getExpansion() {
		// The trimmed expansion serves as both the list tooltip and the table tooltip.
		return entry.getFieldString(3).trim();
	}
	
	// 'ArcDicEntryAdapter' Implementation
	public boolean isCaseSensitive() {
		return false;
	}
	
	public String getListString() {
		// The list and the table both show the bare key.
		return getReactionTypeCode();
	}
	
	public String getListTooltip() {
		return getExpansion();
	}
	
	public String getTableString() {
		return getReactionTypeCode();
	}
	
	public String getTableTooltip() {
		return getExpansion();
	}
	
	
}
