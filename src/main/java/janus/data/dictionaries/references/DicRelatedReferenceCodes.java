/*
 * Fetches an entry by key with the inherited getEntry and wraps it as a RelatedReferenceCode;
 * getEntryAdapter delegates there so generic callers receive the same wrapper as the base adapter.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicRelatedReferenceCodes extends ArcDicAdapter {

	public DicRelatedReferenceCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public RelatedReferenceCode getRelatedReferenceCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new RelatedReferenceCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getRelatedReferenceCode(key);
	}

}
