/*
 * Wraps an ArcDic to look up raw entries and to build typed views of them. getEntries walks the
 * dictionary's keys and asks the subclass's getEntryAdapter for each one.
 */
package janus.data.dictionaries;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class ArcDicAdapter {

    private ArcDic arcDic;
    public ArcDicAdapter(ArcDic arcDic) {
        this.arcDic = arcDic;
    }

    public ArcDicEntry getEntry(String key) {
        return arcDic.getEntry(key);
    }

    /**
     * The TreeSet orders adapters through their compareTo and keeps only one of any that compare
     * equal.
     */
    public SortedSet getEntries() {
        SortedSet result = new TreeSet();
        
        for (Iterator it = arcDic.keysIterator(); it.hasNext(); ) {
            String key = (String) it.next();
            ArcDicEntryAdapter adapter = getEntryAdapter(key);
            result.add(adapter);
        }

        return result;
    }

    /**
     * getEntries adds whatever this returns directly to a TreeSet.
     */
    public abstract ArcDicEntryAdapter getEntryAdapter(String key);

    public boolean containsKey(String key) {
        return arcDic.containsKey(key);
    }

    public Iterator keyIterator() {
        return arcDic.keysIterator();
    }
}
