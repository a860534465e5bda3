/*
 * Looks up a key in the wrapped dictionary and returns the entry inside a fresh HistoryCode.
 * getEntryAdapter gives generic callers this same typed wrapper by delegating to getHistoryCode.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicHistoryCodes extends ArcDicAdapter {

	public DicHistoryCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public HistoryCode getHistoryCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new HistoryCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getHistoryCode(key);
	}

}
