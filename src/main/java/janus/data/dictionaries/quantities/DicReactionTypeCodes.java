package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The reaction type code dictionary; its entries are returned as {@link ReactionTypeCode}. */
public class DicReactionTypeCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicReactionTypeCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicReactionTypeCodes' Methods
	public ReactionTypeCode getReactionTypeCode(String key) {
		// Every call wraps the entry in a new ReactionTypeCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new ReactionTypeCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getReactionTypeCode(key);
	}
	
	
}
