/*
 * Resolves a key to its dictionary entry and returns it as a new CompoundCode, so field parsing
 * happens later, in the wrapper. getEntryAdapter exposes this through the generic adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicCompoundCodes extends ArcDicAdapter {

	public DicCompoundCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public CompoundCode getCompoundCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new CompoundCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getCompoundCode(key);
	}

}
