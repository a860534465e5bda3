/*
 * Builds DataHeadingCode wrappers by key and attaches the main-heading candidate codes that
 * Dic24MainHeadings.instance lists for that key. Each candidate code is resolved by a recursive
 * call, so every candidate carries its own candidates in turn.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.Dic24MainHeadings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DicDataHeadingCodes extends ArcDicAdapter {

	public DicDataHeadingCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getDataHeadingCode(key);
	}
	
	public DataHeadingCode getDataHeadingCode(String key) {
		ArcDicEntry entry = getEntry(key);
		List mainHeadingCandidatesCodes = Dic24MainHeadings.instance.getMainHeadingCandidates(key);
		List mainHeadingCandidates = new ArrayList();
		// A null candidate list leaves the list empty, and DataHeadingCode then reports the
		// heading as its own main heading.
		if (mainHeadingCandidatesCodes!=null) {
			for (Iterator it=mainHeadingCandidatesCodes.iterator(); it.hasNext(); ) {
				String mainHeadingCandidatesCode = (String)it.next();
				mainHeadingCandidates.add(getDataHeadingCode(mainHeadingCandidatesCode));
			}
		}
		return new DataHeadingCode(entry,mainHeadingCandidates);
	}
}
