/*
 * Typed view over an ArcDic that wraps each looked-up entry in a new NewDataLibraryCindaCode. The
 * generic getEntryAdapter goes through this same typed lookup method.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicNewDataLibrariesCindaCodes extends ArcDicAdapter {

	public DicNewDataLibrariesCindaCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public NewDataLibraryCindaCode getNewDataLibrariesCindaCodes(String key) {
		// Whatever getEntry returns is wrapped without a check, and each call builds a new
		// wrapper.
		ArcDicEntry entry = getEntry(key);
		return new NewDataLibraryCindaCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getNewDataLibrariesCindaCodes(key);
	}
}
