/*
 * Fetches a detector entry by key and wraps it in a new DetectorCode on each call. getEntryAdapter
 * routes generic lookups through the same method, so both paths give identical wrappers.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicDetectorCodes extends ArcDicAdapter {

	public DicDetectorCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public DetectorCode getDetectorCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new DetectorCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getDetectorCode(key);
	}

}
