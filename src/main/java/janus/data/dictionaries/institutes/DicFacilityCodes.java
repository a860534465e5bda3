/*
 * Wraps a dictionary so that lookups by key come back as FacilityCode objects. getEntryAdapter
 * delegates to getFacilityCode, so generic callers of the adapter receive the typed wrapper.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicFacilityCodes
extends ArcDicAdapter
{
    public DicFacilityCodes(ArcDic arcDic)
    {
        super(arcDic);
    }

    public FacilityCode getFacilityCode(String key)
    {
        ArcDicEntry entry = getEntry(key);
        // A new wrapper is built on every call, around whatever getEntry returned for the key.
        return new FacilityCode(entry);
    }

    public ArcDicEntryAdapter getEntryAdapter(String key)
    {
        return getFacilityCode(key);
    }
}
