/*
 * Collects descriptions of dictionaries, each keyed by its dictionary number in a TreeMap, so
 * getEntriesIterator yields them in ascending number order.
 */
package janus.data.dictionaries;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class ArcDicIndex {
    /**
     * This is a plain holder of one dictionary's number, name, count and record format, filled in
     * through its setters.
     */
    public static class Entry {
        private int dicNumber;
        private String dicName;
        private int nbDanielKeys;
        private String danielRecordFormat;

        public Entry(int dicNumber) { this.dicNumber = dicNumber; }

        public String getDanielRecordFormat() {
            return danielRecordFormat;
        }

        public void setDanielRecordFormat(String danielRecordFormat) {
            this.danielRecordFormat = danielRecordFormat;
        }

        public String getDicName() {
            return dicName;
        }

        public void setDicName(String dicName) {
            this.dicName = dicName;
        }

        public int getDicNumber() {
            return dicNumber;
        }

        /**
         * The index keys an entry by the number it had when it was added. Changing the number
         * afterwards does not move the entry within the index.
         */
        public void setDicNumber(int dicNumber) {
            this.dicNumber = dicNumber;
        }

        public int getNbDanielKeys() {
            return nbDanielKeys;
        }

        public void setNbDanielKeys(int nbDanielKeys) {
            this.nbDanielKeys = nbDanielKeys;
        }
    }

    private SortedMap entries = new TreeMap();

    /**
     * Unlike ArcDic.addEntry, this does not reject duplicates. A second entry with the same number
     * replaces the first.
     */
    public void addEntry(ArcDicIndex.Entry entry) {
        entries.put(new Integer(entry.getDicNumber()), entry);
    }

    public Iterator getEntriesIterator() {
        return entries.values().iterator();
    }
}
