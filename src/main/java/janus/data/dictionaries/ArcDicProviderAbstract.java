/*
 * Loads all dictionaries once, on first use, from a source that subclasses define through
 * openResource. The first hasDictionary or getRawDictionary call runs lazyLoading. It reads the
 * index DICT_ARC.TOP, then opens one DICT_ARC_NEW file for each index entry not listed in
 * SKIPPED_DICTS and parses it with the record format named in that entry. Parsed dictionaries are
 * kept in dictionariesMap, keyed by number, and later calls are served from there. Each line is
 * decoded as a fixed-column record through FortranToolbox.
 */
package janus.data.dictionaries;

import janus.format.tools.FortranToolbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.brametro.tools.StringToolbox;
import org.brametro.tools.ThreadSafeSimpleDateFormat;

/**
 * Abstract class for providers.
 */
public abstract class ArcDicProviderAbstract extends ArcDicProvider {

    /**
     * Resource file.
     */
    private static final String ARCDIC_RESOURCE = "DICTS";

    /**
     * Format of the beginning of a dictionary line.
     */
    private static final String FORMAT_BEGIN = "A1,A3,X1,I6,X1,A30,X1,";

    /**
     * Index format.
     */
    private static final String FORMAT_INDEX = "I3,X1,A30,X1,I2,X1,A45";

    /**
     * Known skipped dictionaries.
     */
    private static final int[] SKIPPED_DICTS =
        { 124, 125, 136, 227 };

    /**
     * The index.
     */
    private ArcDicIndex index;

    /**
     * Map : dicNumber --> ArcDic.
     */
    private Map dictionariesMap;

    /**
     * For parsing dates.
     */
    private static final ThreadSafeSimpleDateFormat df =
        new ThreadSafeSimpleDateFormat("yyyyMM");

    static {
        // Non-lenient parsing rejects out-of-range months instead of rolling them over. For
        // example, 199813 fails and gets the fallback date in loadDictionary.
        df.setLenient(false);
    }

    /**
     * Returns <code>true</code> if the dictionary exists.
     */
    public boolean hasDictionary(int dicNumber) {
        lazyLoading();
        // Loading runs first, so the answer comes from the fully loaded map. Skipped numbers and
        // numbers absent from the index report false.
        return dictionariesMap.containsKey(new Integer(dicNumber));
    }

    /**
     * Returns the dictionary.
     */
    public ArcDic getRawDictionary(int dicNumber)
        throws ArcDicProviderException {
        lazyLoading();
        Integer key = new Integer(dicNumber);
        // An unknown number raises IllegalArgumentException rather than ArcDicProviderException,
        // so callers can tell a bad number apart from a load failure.
        if (!dictionariesMap.containsKey(key))
            throw new IllegalArgumentException(
                "Unknown dictionary : " + dicNumber);
        return (ArcDic) dictionariesMap.get(key);
    }

    /**
     * Ensures lazy loading is done.
     */
    private synchronized void lazyLoading() throws ArcDicProviderException {
        // The map is assigned before loading; if loading fails part way, it is reset to null so
        // a later call loads again.
        if (dictionariesMap == null) {
            // This empty index is overwritten by the one that loadDictionnaries parses.
            index = new ArcDicIndex();
            dictionariesMap = new HashMap();
            boolean loaded = false;
            try {
                // Run only once, when dictionariesMap is still null; this is synchronized, so
                // concurrent first calls wait for a single load.
                loadDictionnaries();
                loaded = true;
            } catch (IOException e) {
                throw new ArcDicProviderException(
                    "Cannot load dictionaries",
                    e);
            } finally {
                if (!loaded)
                    dictionariesMap = null;
            }
        }
    }

    /**
     * Opens a resource.
     */
    protected abstract InputStream openResource(String fileName)
        throws IOException;

    /**
     * Loads all dictionnaries.
     */
    protected void loadDictionnaries() throws IOException {
        // Reads the index
        final String INDEX_FILE = "DICT_ARC.TOP";
        InputStream isIndex = openResource(INDEX_FILE);
        try {
            // Any failure while parsing the index, checked or unchecked, is rethrown as
            // ArcDicProviderException, and the finally block closes the stream either way.
            index = loadIndex(isIndex);
        } catch (Throwable t) {
            throw new ArcDicProviderException(
                "Cannot load dictionary index " + INDEX_FILE,
                t);
        } finally {
            isIndex.close();
        }
        // Uses the index entries to load each dictionnary
        Iterator it = index.getEntriesIterator();
        while (it.hasNext()) {
            ArcDicIndex.Entry entry = (ArcDicIndex.Entry) it.next();
            int dicNumber = entry.getDicNumber();
            // Skip known invalid dictionaries
            boolean skip = false;
            // A linear scan over the four numbers in SKIPPED_DICTS. A skipped number never gets a
            // file opened or a map entry, so hasDictionary is false for it.
            for (int i = 0; i < SKIPPED_DICTS.length; i++) {
                if (dicNumber == SKIPPED_DICTS[i]) {
                    skip = true;
                    break;
                }
            }
            if (!skip) {
                // The file name ends with the dictionary number right-justified to three
                // characters with '0'.
                String fileName =
                    "DICT_ARC_NEW." + StringToolbox.rightJustisfy(dicNumber, 3, '0');
                InputStream isDic = openResource(fileName);
                try {
                    // The record format taken from the index entry sets the column layout for
                    // every line of this file.
                    ArcDic arcDic =
                        loadDictionary(dicNumber, isDic, entry.getDanielRecordFormat());
                    dictionariesMap.put(new Integer(arcDic.getDicNumber()), arcDic);
                } catch (ArcDicException e) {
                    throw new ArcDicProviderException(
                        "Cannot load dictionary " + fileName,
                        e);
                } catch (Throwable t) {
                    throw new ArcDicProviderException(
                        "Cannot load dictionary " + fileName,
                        t);
                } finally {
                    isDic.close();
                }
            }
        }
    }

    /**
     * Loads the dictionary index from a stream.
     * @param is the stream from which the dictionnary will be loaded.
     */
    private ArcDicIndex loadIndex(InputStream is) throws IOException {
        ArcDicIndex result = new ArcDicIndex();
        LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
        String line;
        while ((line = reader.readLine()) != null) {
            // FORMAT_INDEX yields seven values, with the X1 gaps at odd indices. The number, name,
            // key count and record format therefore sit at indices 0, 2, 4 and 6.
            Object[] values =
                FortranToolbox.parseFortran(FORMAT_INDEX, line, true, false);
            int dicNumber = ((Integer) values[0]).intValue();
            String dicName = ((String) values[2]).trim();
            int nbDanielKeys = ((Integer) values[4]).intValue();
            String dicFormat = ((String) values[6]).trim();
            // Creates and adds index entry
            ArcDicIndex.Entry entry = new ArcDicIndex.Entry(dicNumber);
            entry.setDicName(dicName);
            entry.setNbDanielKeys(nbDanielKeys);
            entry.setDanielRecordFormat(dicFormat);
            result.addEntry(entry);
        }
        reader.close();
        return result;
    }

    /**
     * Loads a dictionary from a stream.
     * @param is the stream from which the dictionnary will be loaded.
     */
    private ArcDic loadDictionary(int dicNumber, InputStream is, String format)
        throws IOException, ArcDicException {
        ArcDic result = new ArcDic(dicNumber);
        result.setFormat(format);
        LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
        // Extracts the key
        int iFirstComma = format.indexOf(',');
        // The format must start with a key field, then a comma, then at least one more character.
        // For "A10,A20" the comma is at index 3, the key format is "A10", and keyLength is 10.
        if ((iFirstComma <= 0) || (iFirstComma + 2) > format.length())
            throw new ArcDicException("Bad format for dictionary " + dicNumber + " : [" + format + "]");
        String keyFormat = format.substring(0, iFirstComma);
        // The first character is dropped and the rest is read as the key width. A non-numeric
        // width throws NumberFormatException out of this method, outside the per-line catch.
        int keyLength = Integer.parseInt(keyFormat.substring("A".length()));
        // Parses the data
        String parsingFormat = FORMAT_BEGIN + format.substring(iFirstComma + 1);
        janus.format.tools.FortranToolbox.Field[] fields =
            FortranToolbox.parseFormatSpec(parsingFormat);
        String line;
        while ((line = reader.readLine()) != null) {
            // The columns follow FORMAT_BEGIN: flag at 0, status at 1 to 3, date at 5 to 10 and
            // key at 12 to 41. Lines shorter than 42 characters, or with a blank key, are skipped
            // silently.
            if ((line.length() >= 42) && (line.substring(12, 42).trim().length() > 0))
                try {
                    Serializable[] values = FortranToolbox.parseFortran(fields, line, true, true);
                    String alterFlagString = (String) values[0];
                    // A blank flag becomes null; any other single character is kept as the alter
                    // flag.
                    if (alterFlagString.length() != 1)
                        throw new ArcDicException("Bad alterFlag [" + alterFlagString + "]");
                    Character alterFlag =
                        (alterFlagString.charAt(0) == ' ') ? null : new Character(alterFlagString.charAt(0));
                    String statusCode = (String) values[1];
                    int codedDate = ((Integer) values[3]).intValue();
                    String key = ((String) values[5]).trim();
                    // An over-long key is only reported; the entry is still added with the full
                    // key.
                    if (key.length() > keyLength)
                        System.out.println(
                            "key [" + key + "] too long in dictionnary " + dicNumber);
                    ArcDicEntry entry = new ArcDicEntry(key);
                    entry.setAlterFlag(alterFlag);
                    entry.setStatusCode(statusCode);
                    try {
                        // The date is read as yyyyMM, so 199805 means May 1998. An unparsable
                        // value is reported and replaced by the current time.
                        Date lastUpdate = df.parse(String.valueOf(codedDate));
                        entry.setLastUpdate(lastUpdate);
                    } catch (ParseException e) {
                        System.out.println("Bad date [" + codedDate + "] in dictionnary " + dicNumber);
                        entry.setLastUpdate(new Date(System.currentTimeMillis()));
                    }
                    // Only the fields after the fixed prefix are stored. Strings are trimmed, and
                    // other parsed values are kept as returned.
                    Serializable[] entryValues = new Serializable[values.length - 7];
                    for (int i = 0; i < entryValues.length; i++) {
                        Serializable value = values[i + 7];
                        if (value instanceof String)
                            value = ((String) value).trim();
                        entryValues[i] = value;
                    }
                    entry.setFields(entryValues);
                    result.addEntry(entry);
                } catch (NumberFormatException e) {
                    System.out.println(
                        "Can't parse line " + reader.getLineNumber() + " of dictionary " + dicNumber);
                }
        }
        reader.close();
        return result;
    }

}
