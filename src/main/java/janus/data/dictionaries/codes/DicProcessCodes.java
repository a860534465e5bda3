/*
 * Turns a key into a new ProcessCode that wraps the matching entry of the underlying dictionary.
 * getEntryAdapter delegates to getProcessCode for callers that know only the generic adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicProcessCodes extends ArcDicAdapter {

	public DicProcessCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public ProcessCode getProcessCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ProcessCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getProcessCode(key);
	}

}
