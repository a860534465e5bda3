package org.brametro.tools.stats;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stats2D tallies and prints statistical counts differentiated by an x and a y value.
 * If e.g. x is a value between 0 and 100, and y is also a number between 0 and 100,
 * you can iterate over all x-values and over all y-values and use the method get(x,y) 
 * for retrieving each stored integer.
 * <p> 
 * Calling print() or print(PrintWriter) prints out the contents in csv format 
 * (semicolon separated), with the y values in the first horizontal row, 
 * the x values in the first column and the counts in fields, where y and x intersect.
 * Therefore the print method should only be used if the number of x and y combinations is 
 * reasonable (i.e. not thousands)<p>
 *  
 */
public class Stats2D {
    public static void main(String[] args) {
    }
    /**
     * Maps each x to a sorted map from y to its Integer count; x and y keys must each be mutually
     * comparable.
     */
    private SortedMap xMaps;
    public Stats2D() {
        xMaps = new TreeMap();
    }
    
    public void increment(Object x, Object y) {
        increment(x, y, 1);
    }

    /**
     * Creates the inner map for a new x, so every x ever incremented stays in getXKeySet, even if
     * its count returns to zero.
     */
    public void increment(Object x, Object y, int count) {
        SortedMap yMap;
        if (xMaps.containsKey(x)) {
            yMap = (SortedMap) xMaps.get(x);
        }
        else {
            yMap = new TreeMap();
            xMaps.put(x, yMap);
        }
        // by now this x has a map of y's
        Integer c;
        if (yMap.containsKey(y)) {
            c = (Integer) yMap.get(y);
        }
        else {
            // The zero placeholder is overwritten below; it only lets the sum be written as a
            // single put.
            c = new Integer(0);
            yMap.put(y, c);
        }
        // by here, the y map is complete and c is
        // the existing or generated value for this x and this y
        yMap.put(y, new Integer(c.intValue() + count));
    }
    
    /**
     * Absent x or absent y both read as zero, matching the cells print() fills for missing
     * combinations.
     */
    public int get(Object x, Object y) {
        if (xMaps.containsKey(x)) {
            SortedMap yMap = (SortedMap) xMaps.get(x);
            if (yMap.containsKey(y)) {
                Integer c = (Integer) yMap.get(y);
                return c.intValue();
            }
            return 0;
        }
        return 0;
    }
    
    /**
     * This is the live key set of the map, not a copy.
     */
    public Set getXKeySet() {
        return xMaps.keySet();
    }

    /**
     * Collects y values from every x into one sorted set, so each column appears once even if only
     * some x rows have it.
     */
    public Set getYKeySet() {
        SortedSet result = new TreeSet();
        for (Iterator itx = xMaps.entrySet().iterator();itx.hasNext();) {
            Map.Entry ex = (Map.Entry) itx.next();
            ex.getKey();
            SortedMap yMap = (SortedMap) ex.getValue();
            result.addAll(yMap.keySet());
        }
        return result;
    }

    public void print(OutputStream os) {
        PrintWriter pw = new PrintWriter(os);
        print(pw);
        pw.flush();
    }

    public void print(PrintWriter pw) {
        Set xSet = getXKeySet();
        Set ySet = getYKeySet();
        
        //csv format header
        pw.print(" ");
        for (Iterator ity = ySet.iterator();ity.hasNext();) {
            Object y = ity.next();
            pw.print(";"+y);
        }
        pw.println();
        
        //data
        for (Iterator itx = xSet.iterator();itx.hasNext();) {
            Object x = itx.next();
            pw.print(x.toString());
            // Every x row walks the full y set, printing 0 where that pair was never counted, so
            // all rows have the same number of fields.
            for (Iterator ity = ySet.iterator();ity.hasNext();) {
                Object y = ity.next();
                int c = get(x, y);
                pw.print(";"+c);
            }
            pw.println();
        }
    }
}
