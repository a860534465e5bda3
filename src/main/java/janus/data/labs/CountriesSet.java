package janus.data.labs;

import janus.database.search.IntegerCriteria;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A class to manage set of countries
 */
public class CountriesSet implements Set, Serializable {
	   public static final long serialVersionUID = 5350643909130537284L;
    private static final Logger logger = Logger.getLogger(CountriesSet.class);

    /**
     * Maps each country code to its CountryId. A second country with the same code is refused by
     * add but replaces the first in addAll and the constructor.
     */
    private HashMap map;

/**
 * Creates an empty CountriesSet
 */
    public CountriesSet() {
        this(Collections.EMPTY_SET);
    }

/**
 * Creates a CountriesSet from a Collection of CountryIds.
 * @param c a collection, containing CountryIds.
 */
    public CountriesSet(Collection c) {
        // Later entries with a code already present overwrite earlier ones. Elements that are not
        // CountryId throw ClassCastException.
        map = new HashMap();

        Iterator it = c.iterator();

        while (it.hasNext()) {
            CountryId id = (CountryId)it.next();
            map.put(id.getCode(), id);
        }
    }

/**
 * Adds a CountryId
 * @param o a CountryId
 */
    public boolean add(Object o) {
        CountryId id = (CountryId)o;
        if (map.containsKey(id.getCode())) {
            return false;
        } else {
            map.put(id.getCode(), id);
            return true;
        }
    }
/**
 * Adds several CountryIds
 * @param c a collection, containing CountryIds
 */
    public boolean addAll(Collection c) {
        // The result is true only when a new code was added. An entry that replaces one with the
        // same code still overwrites it but does not count as a change.
        boolean changed = false;

        Iterator it = c.iterator();

        while (it.hasNext()) {
            CountryId id = (CountryId)it.next();

            if (!map.containsKey(id.getCode())) changed = true;
            map.put(id.getCode(), id);
        }

        return changed;
    }

/**
 * Clears the set
 */
    public void clear() {
        // Swaps in a new map instead of clearing the old one.
        map = new HashMap();
    }

/**
 * Check whether a CountryId is in the set
 * @param o an object, should be a CountryId
 * @return true is the CountryId is in the set
 */
    public boolean contains(Object o) {
        // Searches the values with CountryId.equals (area plus code), a linear scan rather than a
        // key lookup.
        return map.values().contains(o);
    }
/**
 * Check whether a collection of CountryIds are all in the set
 * @param c a collection, containing CountryIds.
 */
    public boolean containsAll(Collection c) {
        return map.values().containsAll(c);
    }

/**
 * Checks whether the set is empty
 * @return true if the set is empty
 */
    public boolean isEmpty() {
        return map.isEmpty();
    }

/**
 * Gets an iterator of CountryIds
 * @return an iterator.
 */
    public Iterator iterator() {
        return map.values().iterator();
    }
/**
 * Removes a CountryId from the set
 * @param o an object, should be a CountryId
 * @return true if the the object was found and removed.
 */
    public boolean remove(Object o) {
        // Removing through the values view also removes the map entry. Only the first equal value
        // is removed.
        return map.values().remove(o);
    }
/**
 * Removes a collection of CountryId from the set
 * @param c a collection, containing CountryId
 * @return true if at least one of the object was found and removed.
 */
    public boolean removeAll(Collection c) {
        return map.values().removeAll(c);
    }
/**
 * Removes object from the set that are not in a collection.
 * @param c a collection, containing CountryId
 * @return true if at least one of the object was found and removed.
 */
    public boolean retainAll(Collection c) {
        return map.values().retainAll(c);
    }
/**
 * Gets the number of CountryId
 * @return the number of CountryId in the set.
 */
    public int size() {
        return map.size();
    }
/**
 * Converts the set into an array.
 * @return an array containing the CountryId of the set.
 */
    public Object[] toArray() {
        return map.values().toArray();
    }
/**
 * Converts the set into an array.
 * @param a an array in which the CountryId will be put if possible.
 * @return either a, or a new array containing the CountryId of the set. If the size of a is not sufficient to hold all the CountryId, a new
 * array with the right size is allocated.
 */
    public Object[] toArray(Object[] a) {
        return map.values().toArray(a);
    }

/**
 * Gets the CountriesSet containing the countries of some areas.
 * @param areaCriteria a Criteria on the CountryId.getAreaCode().
 * @return the set of CountryId matching the Criteria.
 */
    public Set getCountriesOfAreas(IntegerCriteria areaCriteria) {
        // The result has the same code-keyed rules as this set.
        Set result = new CountriesSet();
        Iterator it = iterator();
        while (it.hasNext()) {
            CountryId countryId = (CountryId)it.next();
            if (areaCriteria.intMatch(countryId.getAreaCode())) result.add(countryId);
        }
        return result;
    }

    /**
     * Gets a CountryId from a code.
     * @param countryCode the operator-defined code of the country.
     * @return the CountryId matching the code, or null if none match.
     * This function does not care about case.
     */
        public CountryId getFromCode(String countryCode) {
            // Linear scan with a case-insensitive match; when several codes match, the first in
            // hash order wins. A null code never matches.
            Iterator it = iterator();
            while (it.hasNext()) {
            	CountryId id = (CountryId)it.next();
            	if (id.getCode().equalsIgnoreCase(countryCode)) return id;
            }
            return null;
        }

/**
 * The name of the resource from which to load country description
 */
    private static final String RESOURCE_NAME="/countries.txt";
    private static CountriesSet resourceCountries=null;
    /**
    * Loads the set from the countries.txt resource file.
    */
        public synchronized static CountriesSet getFromResource() {
            // Loaded once per JVM and then cached, even if loading failed part way, so a failed
            // load leaves an empty or partial set for every later call.
            if (resourceCountries == null) {
                resourceCountries = new CountriesSet();
                LineNumberReader reader=null;
                try {
                    // If the resource is missing, getResourceAsStream returns null and the reader
                    // construction throws NullPointerException, which this catch does not handle.
                    reader = new LineNumberReader(new InputStreamReader(CountriesSet.class.getResourceAsStream(RESOURCE_NAME)));
                    String line = reader.readLine();
                    while (line != null) {
                        // Line layout: column 0 is the area digit, columns 1 to 3 the code, column
                        // 4 is skipped, and the name starts at column 5. For example, "1USA United
                        // States" gives area 1, code "USA" and name "United States". Lines shorter
                        // than 5 characters are skipped.
                        if (line.length() < 5) {
                            line = reader.readLine();
                            continue;
                        }
                        char areaCodeChar = line.charAt(0);
                        // A non-digit character gives an out-of-range code, which AreaId maps to
                        // UNKNOWN with a warning.
                        int areaCode = areaCodeChar-'0';

                        String countryCode = line.substring(1, 4).trim();

                        String nameAndFlag = line.substring(5);
                        int iSeparator = nameAndFlag.indexOf('|');

                        String name;
                        String obsoleteFlag;
                        // Anything after '|' is the obsolete flag, kept untrimmed. A '|' at index
                        // 0 is not treated as a separator.
                        if (iSeparator>0) {
                            name = nameAndFlag.substring(0, iSeparator).trim();
                            obsoleteFlag = nameAndFlag.substring(iSeparator+1);
                        } else {
                            name = nameAndFlag.trim();
                            obsoleteFlag = null;
                        }


                        resourceCountries.add(new CountryId(countryCode, name, obsoleteFlag, AreaId.getFromCode(areaCode)));
                        line = reader.readLine();
                    }
                    // Closed here and again in finally; the second close of the reader is
                    // harmless.
                    reader.close();
                } catch (IOException e) {
                    logger.error("Can't load resource "+RESOURCE_NAME, e);

                } finally {
                    if (reader!=null) {
                        try {
                            reader.close();
                            reader = null;
                        } catch (IOException e) {
                            logger.error("Can't close resource "+RESOURCE_NAME, e);
                        }
                    }
                }
            }
            return resourceCountries;
        }
}
