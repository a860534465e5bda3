package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The quantity code dictionary; its entries are returned as {@link NewQuantityCode}. */
public class DicNewQuantityCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicNewQuantityCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicNewQuantityCodes' Methods
	public NewQuantityCode getNewQuantityCode(String key) {
		// Every call wraps the entry in a new NewQuantityCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new NewQuantityCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getNewQuantityCode(key);
	}
	

	
}
