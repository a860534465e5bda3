/*
 * Resolves a key to its dictionary entry and returns it inside a new StatusCode. getEntryAdapter
 * delegates here, so callers that use the generic adapter type get the same wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicStatusCodes extends ArcDicAdapter {

	public DicStatusCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public StatusCode getStatusCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new StatusCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getStatusCode(key);
	}

}
