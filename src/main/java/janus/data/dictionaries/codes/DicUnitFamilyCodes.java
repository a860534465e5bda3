/*
 * Looks up a unit family entry by key in the wrapped dictionary and returns it as a new
 * UnitFamilyCode. getEntryAdapter forwards to this method, so generic lookups yield the same typed
 * wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicUnitFamilyCodes extends ArcDicAdapter {

	public DicUnitFamilyCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public UnitFamilyCode getUnitFamilyCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new UnitFamilyCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getUnitFamilyCode(key);
	}

}
