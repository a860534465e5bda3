/*
 * Fetches the entry for a key from the wrapped dictionary and wraps it in a fresh AnalysisCode.
 * getEntryAdapter delegates to this, so generic callers get the same typed wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicAnalysisCodes extends ArcDicAdapter {

	public DicAnalysisCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public  AnalysisCode		getAnalysisCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new AnalysisCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getAnalysisCode(key);
	}

}
