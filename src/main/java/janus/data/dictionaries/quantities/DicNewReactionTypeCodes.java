package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The reaction type code dictionary; its entries are returned as {@link NewReactionTypeCode}. */
public class DicNewReactionTypeCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicNewReactionTypeCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicNewReactionTypeCodes' Methods
	public NewReactionTypeCode getNewReactionTypeCode(String key) {
		// Every call wraps the entry in a new NewReactionTypeCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new NewReactionTypeCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getNewReactionTypeCode(key);
	}
	
	
}
