/*
 * Typed view over an ArcDic that wraps each looked-up entry in a new WorkType. The generic
 * getEntryAdapter goes through the same typed lookup.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicWorkTypes extends ArcDicAdapter {

	public DicWorkTypes(ArcDic arcDic) {
		super(arcDic);
	}

	public WorkType getWorkType(String key) {
		// Whatever getEntry returns is wrapped unchecked, and each call builds a new wrapper.
		ArcDicEntry entry = getEntry(key);
		return new WorkType(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getWorkType(key);
	}
}
