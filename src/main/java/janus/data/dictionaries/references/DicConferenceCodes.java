/*
 * Fetches an entry by key with the inherited getEntry and wraps it as a ConferenceCode;
 * getEntryAdapter serves the same wrapper through the general adapter type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicConferenceCodes extends ArcDicAdapter {

	public DicConferenceCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public ConferenceCode getConferenceCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ConferenceCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getConferenceCode(key);
	}

}
