/*
 * Looks up an entry by key through the inherited getEntry and wraps it as a BookCode;
 * getEntryAdapter returns the same wrapper as the general type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicBookCodes extends ArcDicAdapter {

	public DicBookCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public BookCode getBookCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new BookCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getBookCode(key);
	}

}
