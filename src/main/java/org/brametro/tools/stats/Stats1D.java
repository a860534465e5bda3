/*
 * Keeps a running integer count for each key in a sorted map and reports the counts and their
 * shares of the total. inc adds to a key's count, creating it on first use; getCount and getSum
 * read the counts; print walks the keys in sorted order and writes each count with its percentage
 * of getSum(). Keys must be mutually comparable, because the map has no comparator.
 */
package org.brametro.tools.stats;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stats 1D is a simple class having a counter for each item of a sortable set.
 * Printing the result with print() prints out a value and percentage for each item. 
 */
public class Stats1D {
    private SortedMap map = new TreeMap();

    public void inc(Object key) {
        inc(key, 1);
    }
    /**
     * An absent key starts at count, so a zero or negative count is stored too; int addition wraps
     * silently on overflow.
     */
    public void inc(Object key, int count) {
        if (map.containsKey(key)) {
            Integer c = (Integer) map.get(key);
            map.put(key, new Integer(c.intValue() + count));
        }
        else {
            map.put(key, new Integer(count));
        }
    }
    /**
     * Keys never incremented are not stored, so 0 is returned for them.
     */
    public int getCount(Object key) {
        if (map.containsKey(key)) {
            return ((Integer) map.get(key)).intValue();
        }
        return 0;
    }
    public int getSum() {
        int result = 0;
        for (Iterator it = map.values().iterator();it.hasNext();) {
            Integer count = (Integer) it.next();
            result = result + count.intValue();
        }
        return result;
    }
    
    public Iterator keyIterator() {
        return map.keySet().iterator();
    }

    /**
     * Flushes but does not close, so os stays open for the caller.
     */
    public void print(OutputStream os) {
        PrintWriter pw = new PrintWriter(os);
        print(pw);
        pw.flush();
    }

    /**
     * Share is count/sum as a double with two decimals and US symbols, e.g. a=1 and b=3 print "a=1
     * (25.00%)" and "b=3 (75.00%)"; a zero sum gives NaN or infinity, not an exception.
     */
    public void print(PrintWriter pw) {
        int sum = getSum();
        DecimalFormat df = new DecimalFormat("0.00%", new DecimalFormatSymbols(Locale.US));
        pw.println();
        for (Iterator it = map.keySet().iterator();it.hasNext();) {
            Object k = it.next();
            int count = ((Integer) map.get(k)).intValue();
            pw.println(k + "=" + count + " (" + df.format((double) count / (double) sum)+")");
        }
        pw.println();
    }
}
