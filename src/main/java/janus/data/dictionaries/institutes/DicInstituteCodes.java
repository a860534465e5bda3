/*
 * Wraps a dictionary so that lookups by key come back as InstituteCode objects. getEntryAdapter
 * delegates to getInstituteCode, so generic callers of the adapter receive the typed wrapper.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicInstituteCodes
extends ArcDicAdapter
{
    public DicInstituteCodes(ArcDic arcDic)
    {
        super(arcDic);
    }

    public InstituteCode getInstituteCode(String key)
    {
        ArcDicEntry entry = getEntry(key);
        // A new wrapper is built on every call, around whatever getEntry returned for the key.
        return new InstituteCode(entry);
    }

    public ArcDicEntryAdapter getEntryAdapter(String key)
    {
        return getInstituteCode(key);
    }
}
