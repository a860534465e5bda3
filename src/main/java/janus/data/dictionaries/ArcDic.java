/*
 * Holds one numbered dictionary whose entries are kept in a TreeMap keyed by each entry's key
 * string, so keysIterator and dump both visit keys in ascending natural order. Entries are added
 * one at a time through addEntry and read back by key. The format string is only stored and
 * returned.
 */
package janus.data.dictionaries;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class ArcDic {
    private int dicNumber;
    private String format;
    private SortedMap entries;

    public ArcDic(int dicNumber) { 
        this.dicNumber = dicNumber;
        this.entries = new TreeMap();
    }

    public int getDicNumber() {
        return dicNumber;
    }
    
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * A key that is already present is rejected with ArcDicException and the first entry is kept,
     * so an entry is never replaced.
     */
    public void addEntry(ArcDicEntry entry) throws ArcDicException {
        if (entries.containsKey(entry.getKey())) {
            throw new ArcDicException("Entry ["+entry.getKey()+"] already present in dic "+dicNumber);
        }

        entries.put(entry.getKey(), entry);
    }

    public String getFormat() {
        return format;
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }
    
    public ArcDicEntry getEntry(String key) {
        return (ArcDicEntry) entries.get(key);
    }

    public Iterator keysIterator() {
        return entries.keySet().iterator();
    }

    /**
     * Writes one line per entry with fields joined by " ; ". For example, key "K" with fields "a"
     * and "b" prints "K -> a ; b", and an entry with no fields prints "K -> ".
     */
    public void dump(PrintStream ps) {
        for (Iterator it = entries.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            ArcDicEntry entry = (ArcDicEntry) entries.get(key);

            ps.print(entry.getKey());
            ps.print(" -> ");

            final int nbFields = entry.getFieldCount();
            for (int i=0; i<nbFields; i++) {
                if (i>0) {
                    ps.print(" ; ");
                }
                
                ps.print(entry.getField(i));
            }
            
            ps.println();
        }
    }
}
