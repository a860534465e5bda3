/*
 * Fetches a result entry by key and wraps it in a fresh ResultCode on every call. getEntryAdapter
 * routes generic lookups through this method, so both return the same typed wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicResultCodes extends ArcDicAdapter {

	public DicResultCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public ResultCode getResultCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ResultCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getResultCode(key);
	}

}
