/*
 * Resolves a key against the wrapped dictionary and returns the entry as a new IncidentSourceCode
 * on each call. getEntryAdapter forwards to this method so generic lookups produce the identical
 * typed wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicIncidentSourceCodes extends ArcDicAdapter {

	public DicIncidentSourceCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public IncidentSourceCode getIncidentSourceCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new IncidentSourceCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getIncidentSourceCode(key);
	}

}
