/*
 * Looks up an entry in the wrapped dictionary by key and returns it inside a new
 * AdditionalResultCode on every call. getEntryAdapter returns the same wrapper through the generic
 * adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicAdditionalResultCodes extends ArcDicAdapter {

	public DicAdditionalResultCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public  AdditionalResultCode	getAdditionalResultCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new AdditionalResultCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getAdditionalResultCode(key);
	}

}
