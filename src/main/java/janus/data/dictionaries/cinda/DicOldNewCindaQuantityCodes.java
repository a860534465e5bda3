/*
 * Typed view over an ArcDic that wraps each looked-up entry in a new OldNewCindaQuantityCode. The
 * generic getEntryAdapter goes through this same typed lookup.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicOldNewCindaQuantityCodes extends ArcDicAdapter {

	public DicOldNewCindaQuantityCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public OldNewCindaQuantityCode getOldNewCindaQuantityCode(String key) {
		// Whatever getEntry returns is wrapped without a check, and a new wrapper is built each
		// call.
		ArcDicEntry entry = getEntry(key);
		return new OldNewCindaQuantityCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getOldNewCindaQuantityCode(key);
	}
}
