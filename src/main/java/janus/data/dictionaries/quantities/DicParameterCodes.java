package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/** The parameter code dictionary; its entries are returned as {@link ParameterCode}. */
public class DicParameterCodes extends ArcDicAdapter {
	
	// Constructor(s)
	public DicParameterCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicParameterCodes' Methods
	public ParameterCode getParameterCode(String key) {
		// Every call wraps the entry in a new ParameterCode, and nothing is cached.
		ArcDicEntry entry = getEntry(key);
		return new ParameterCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		// Generic dictionary code receives the typed entry through this override.
		return getParameterCode(key);
	}
	
	
}
