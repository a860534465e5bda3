/*
 * Fetches an entry by key with the inherited getEntry and wraps it as a ReferenceType;
 * getEntryAdapter hands back the same wrapper typed as the general adapter.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicReferenceTypes extends ArcDicAdapter {

	public DicReferenceTypes(ArcDic arcDic) {
		super(arcDic);
	}

	public ReferenceType getReferenceType(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ReferenceType(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getReferenceType(key);
	}

}
