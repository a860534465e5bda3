/*
 * Turns a key into a new DataUnitCode wrapping the matching entry of the underlying dictionary.
 * getEntryAdapter returns the same object to callers that only know the generic adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicDataUnitCodes extends ArcDicAdapter {

	public DicDataUnitCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public DataUnitCode getDataUnitCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new DataUnitCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getDataUnitCode(key);
	}

}
