package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The branch code dictionary; its entries are returned as {@link BranchCode}. */
public class DicBranchCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicBranchCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicBranchCodes' Methods
	public BranchCode getBranchCode(String key) {
		// Every call wraps the entry in a new BranchCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new BranchCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getBranchCode(key);
	}

	
}
