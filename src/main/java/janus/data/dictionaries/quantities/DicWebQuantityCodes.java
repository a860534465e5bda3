package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The web quantity code dictionary; its entries are returned as {@link WebQuantityCode}. */
public class DicWebQuantityCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicWebQuantityCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicWebQuantityCodes' Methods
	public WebQuantityCode getWebQuantityCode(String key) {
		// Every call wraps the entry in a new WebQuantityCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new WebQuantityCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getWebQuantityCode(key);
	}
	
	
}
