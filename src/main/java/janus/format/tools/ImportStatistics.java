package janus.format.tools;

import janus.format.FormatRefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Hold import statistics classes
 */
public class ImportStatistics {

    // limit on the number of FormatRefs information to keep
    private static final int MAX_FORMATREFS_SAVED = 10;

    /**
     * Statistics contains a Counter and the first distinct FormatRefs encountered
     *
     *
     */
    public static class StatisticsEntry {
        /**
         * Starts at 1 because an entry is created on the first occurrence of its key.
         */
        private int count = 1;
        private List formatRefsList = new ArrayList();

        public StatisticsEntry(FormatRefs formatRefs) {
            // add formatRefs object if not null
            if (formatRefs != null) {
                this.formatRefsList.add(formatRefs);
            }
        }

        /**
         * The size test runs before adding, so the list can reach MAX_FORMATREFS_SAVED + 1 = 11
         * refs. Duplicates are judged by equals, and null refs still increment the count.
         */
        public void increment(FormatRefs formatRefs) {
            // increment count
            this.count += 1;
            // FormatRefs : if and only if it is not present in list
            if (formatRefs != null) {
                // and if the list is not full
                if (this.formatRefsList.size() <= MAX_FORMATREFS_SAVED) {
                    if (!this.formatRefsList.contains(formatRefs)) {
                        this.formatRefsList.add(formatRefs);
                    }
                }
            }
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            // display stats
            buffer.append(Integer.toString(this.count));
            // display Filenames
            if (this.formatRefsList.size() > 0) {
                buffer.append(" (in :");
                Iterator it = this.formatRefsList.iterator();
                while (it.hasNext()) {
                    buffer.append(" ");
                    Object fr = it.next();
                    buffer.append(fr.toString());
                }// end iterator
                buffer.append(")");
            }
            return buffer.toString();
        }

        /**
         * @return Returns the count.
         */
        public int getCount() {
            return this.count;
        }

        /**
         * @return Returns the formatRefsList.
         */
        public List getFormatRefsList() {
            return this.formatRefsList;
        }

    } // end class StatisticsEntry

    /**
     * SumEntry contains a simple integer
     *
     *
     */
    public static class SumEntry {

        private int count;

        public SumEntry(int nb) {
            this.count = nb;
        }

        public void increment(int nb) {
            // increment count
            this.count += nb;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            // display stats
            buffer.append(Integer.toString(this.count));
            return buffer.toString();
        }

        /**
         * @return Returns the count.
         */
        public int getCount() {
            return this.count;
        }

    } // end class SumEntry

    /**
     * Extrema entry : Holds Min and Max<br>
     * FormatRefs are related to min and max value
     *
     *
     */
    public static class ExtremaEntry {

        // init min max range
        private double min = Double.MAX_VALUE;
        /**
         * -Double.MAX_VALUE is the lowest finite double, unlike Double.MIN_VALUE, which is
         * positive. Until the first update, min exceeds max and toString prints these sentinel
         * values.
         */
        private double max = -Double.MAX_VALUE;

        FormatRefs minFormatRefs;
        FormatRefs maxFormatRefs;

        /**
         * update Extrema
         *
         * @param value
         * @param formatRefs
         */
        public void update(double value, FormatRefs formatRefs) {
            // The first value sets both min and max. Strict comparisons keep the refs of the first
            // occurrence on ties, and NaN never updates either bound.
            if (value < min) {
                min = value;
                minFormatRefs = formatRefs;
            }
            if (value > max) {
                max = value;
                maxFormatRefs = formatRefs;
            }
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("min=" + Double.toString(min));
            if (minFormatRefs != null) {
                buffer.append(" (in " + minFormatRefs + ")");
            }
            buffer.append(", max=" + Double.toString(max));
            if (maxFormatRefs != null) {
                buffer.append(" (in " + maxFormatRefs + ")");
            }
            return buffer.toString();
        }

        /**
         * @return Returns the min.
         */
        public double getMin() {
            return this.min;
        }

        /**
         * @return Returns the max.
         */
        public double getMax() {
            return this.max;
        }

        /**
         * @return Returns the minFormatRefs.
         */
        public FormatRefs getMinFormatRefs() {
            return this.minFormatRefs;
        }

        /**
         * @return Returns the maxFormatRefs.
         */
        public FormatRefs getMaxFormatRefs() {
            return this.maxFormatRefs;
        }

    } // end class ExtremaEntry

    // members

    /**
     * Map of TreeMaps : key1 = statistics type / key 2 : statistics key
     */
    private Map mapTreeMapStats = new HashMap();

    /**
     * TreeMap of sums over keys
     */
    private TreeMap treeMapSums = new TreeMap();

    /**
     * TreeMap of Extremum values
     */
    private TreeMap treeMapExtrema = new TreeMap();

    // methods

    /**
     * increment key statistics
     *
     * @param keyType
     * @param keyDetail
     * @param formatRefs
     */
    public void incrementKey(String keyType, String keyDetail, FormatRefs formatRefs) {

        // 1) TreeMap number keyType exists ?
        if (!this.mapTreeMapStats.containsKey(keyType)) {
            // The inner map is created lazily per keyType. TreeMap keeps keyDetail entries in
            // natural order, and a null keyDetail throws NullPointerException. keyType order in
            // the outer HashMap is not defined.
            SortedMap treeMap = new TreeMap();
            treeMap.put(keyDetail, new StatisticsEntry(formatRefs));
            this.mapTreeMapStats.put(keyType, treeMap);
        } else {
            // 2) treemap exists: key keyDetail exists ?
            SortedMap treeMap = (SortedMap) this.mapTreeMapStats.get(keyType);
            // A first occurrence creates an entry with count 1; later ones go through increment.
            if (!treeMap.containsKey(keyDetail)) {
                treeMap.put(keyDetail, new StatisticsEntry(formatRefs));
            } else {
                // Ok Exists : increment count
                StatisticsEntry entry = (StatisticsEntry) treeMap.get(keyDetail);
                entry.increment(formatRefs);
            }
        }
    }

    /**
     * Increment sum over several keys
     *
     * @param key
     *        the key
     * @param nb
     *        the integer to add to sum
     */
    public void incrementSum(String key, int nb) {

        // TreeMap has that entry already ?
        if (!this.treeMapSums.containsKey(key)) {
            // The sum starts at the first nb. Later additions use int arithmetic and wrap on
            // overflow.
            this.treeMapSums.put(key, new SumEntry(nb));
        } else {
            SumEntry entry = (SumEntry) this.treeMapSums.get(key);
            entry.increment(nb);
        }
    }

    /**
     * update Extremum (Max or Min)
     *
     * @param key
     *        of ExtremaEntry object. If non existing, will be created
     * @param value
     *        value to update object
     * @param formatRefs
     *        FormatRefs containing these values
     */
    public void updateExtrema(String key, double value, FormatRefs formatRefs) {

        // TreeMap has entry already ?
        if (!this.treeMapExtrema.containsKey(key)) {
            // Created empty, then updated below, so the new entry holds this value as both min and
            // max.
            this.treeMapExtrema.put(key, new ExtremaEntry());
        }
        // update object in TreeMap
        ExtremaEntry entry = (ExtremaEntry) this.treeMapExtrema.get(key);
        entry.update(value, formatRefs);
    }

    /**
     * get TreeMap of Extrema
     *
     * @return TreeMap
     */
    public TreeMap getTreeMapExtrema() {
        // The live map is returned, not a copy; changes made through it alter the statistics.
        return this.treeMapExtrema;
    }

    /**
     * This is a HashMap of SortedMaps keyed by keyType, not a TreeMap despite the getter's name.
     */
    public Map getTreeMapStats() {
        return this.mapTreeMapStats;
    }

    /**
     * @return Returns the treeMapSums.
     */
    public TreeMap getTreeMapSums() {
        return this.treeMapSums;
    }

} // end class ImportStatistics
