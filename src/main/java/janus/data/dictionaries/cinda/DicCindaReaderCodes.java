/*
 * Typed view over an ArcDic that wraps each looked-up entry in a new CindaReaderCode. The generic
 * getEntryAdapter goes through the same typed lookup.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicCindaReaderCodes extends ArcDicAdapter {

	
	public DicCindaReaderCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public CindaReaderCode getCindaReaderCode(String key) {
		// Whatever getEntry returns is wrapped unchecked, and a new wrapper is built each call.
		ArcDicEntry entry = getEntry(key);
		return new CindaReaderCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getCindaReaderCode(key);
	}
}
