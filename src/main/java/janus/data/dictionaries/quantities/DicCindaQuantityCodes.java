package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The CINDA quantity code dictionary; its entries are returned as {@link CindaQuantityCode}. */
public class DicCindaQuantityCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicCindaQuantityCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicCindaQuantityCodes' Methods
	public CindaQuantityCode getCindaQuantityCode(String key) {
		// Every call wraps the entry in a new CindaQuantityCode, and no instance is cached.
		ArcDicEntry entry = getEntry(key);
		return new CindaQuantityCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getCindaQuantityCode(key);
	}
	
	
}
