/*
 * Looks up a method entry by key and wraps it in a fresh MethodCode each time it is asked.
 * getEntryAdapter returns that same wrapper under the generic adapter type.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicMethodCodes extends ArcDicAdapter {

	public DicMethodCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public MethodCode getMethodCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new MethodCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getMethodCode(key);
	}

}
