/*
 * Maps a key to its dictionary entry and wraps it in a new ElementCode, which reads the symbol and
 * name. getEntryAdapter delegates here for callers that use the generic adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicElementCodes extends ArcDicAdapter {

	public DicElementCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public ElementCode getElementCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ElementCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getElementCode(key);
	}

}
