/*
 * Fetches an entry by key with the inherited getEntry and wraps it as a JournalCode;
 * getEntryAdapter returns that wrapper under the general adapter type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicJournalCodes extends ArcDicAdapter {

	public DicJournalCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public JournalCode getJournalCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new JournalCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getJournalCode(key);
	}

}
