/*
 * Fetches the entry for a key from the wrapped dictionary and returns it inside a new KeywordCode.
 * getEntryAdapter delegates here, so both typed and generic callers get the same wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicKeywordCodes extends ArcDicAdapter {

	public DicKeywordCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public KeywordCode getKeywordCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new KeywordCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getKeywordCode(key);
	}

}
