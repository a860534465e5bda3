package janus.data.labs;

import janus.database.search.IntegerCriteria;
import janus.database.search.StringCriteria;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A class to manage set of labs
 */
public class LabsSet implements Set, Serializable {
	public static final long serialVersionUID = 5350643909130537284L;
    private static final Logger logger = Logger.getLogger(LabsSet.class);

    /**
     * Keyed by the country code joined to the lab code. Without a separator, different pairs can
     * produce the same key: "AB"+"C" and "A"+"BC" both give "ABC".
     */
    private Map map;

/**
 * Creates an empty set
 */
    public LabsSet() {
        map = new HashMap();
    }
/**
 * Creates a LabSet from a Collection.
 * @param c a Collection, containing LabId
 */
    public LabsSet(Collection c) {
        map = new HashMap();

        Iterator it = c.iterator();

        while (it.hasNext()) {
            LabId id = (LabId)it.next();
            map.put(id.getCountryCode()+id.getLabCode(), id);
        }
    }

/**
 * Adds a LabId to the set
 * @param o an object, should be a LabId
 */
    public boolean add(Object o) {
        LabId id = (LabId)o;
        // The first lab with a given key is kept; later ones are refused.
        String key = id.getCountryCode()+id.getLabCode();
        if (map.containsKey(key)) {
            return false;
        } else {
            map.put(key, id);
            return true;
        }
    }

/**
 * Adds a collection of LabId to the set
 * @param c a Collection, containing LabId
 */
    public boolean addAll(Collection c) {
        boolean changed=false;

        Iterator it = c.iterator();

        while (it.hasNext()) {
            LabId id = (LabId)it.next();
            String key = id.getCountryCode()+id.getLabCode();
            // The result is true only for new keys, though an existing key is still overwritten.
            if (!map.containsKey(key)) changed = true;
            map.put(key, id);
        }

        return changed;
    }

/**
 * Clears (empty) the set
 */
    public void clear() {
        map = new HashMap();
    }

/**
 * Check whether an object is in the set
 * @param o an object
 * @return true if the object is present in the set.
 */
    public boolean contains(Object o) {
        return map.values().contains(o);
    }
/**
 * Checks whether a collection if object is in the set
 * @param c a Collection of objects
 * @return true if all the objects in the collection are present in the set.
 */
    public boolean containsAll(Collection c) {
        return map.values().containsAll(c);
    }

/**
 * Gets a LabId from a code (without its country).
 * @param labCode the operator-defined code of the lab.
 * @param countries the set of countries. Some labs may be obsolete but they have an obsolete country. So (theorically) there may be more than 1 matching lab.
 * @return the LabId matching the code, or null if none match.
 */
    public LabId getFromCode(String labCode, CountriesSet countries) {
        // step 1 : find a list of matching labs
        List matchs = new LinkedList();
        List matchsObsolete = new LinkedList();
        Iterator it = iterator();
        while (it.hasNext()) {
        	LabId id = (LabId)it.next();
        	if (id.getLabCode().equals(labCode)) {
        		if (id.isObsolete()) matchsObsolete.add(id);
        		else matchs.add(id);
        	}
        }

        // step 2: find suitable match
        switch (matchs.size()) {
        // This case always returns, so there is no fall-through into case 1.
        case 0:
        	// no non obsolete lab
        	if (matchsObsolete.size()==0) return null; // no lab found
        	else {
        		// select the sublist of all labs which country are not obsolete.
        		List countryNotObsolete = new LinkedList();
        		it = matchsObsolete.iterator();
        		while (it.hasNext()) {
        			LabId id = (LabId)it.next();
        			String countryCode = id.getCountryCode();
        			CountryId countryId = countries.getFromCode(countryCode);
        			// A country missing from countries is treated the same as an obsolete one.
        			if ((countryId!=null) && !countryId.isObsolete()) countryNotObsolete.add(id);
        		}

        		if (countryNotObsolete.size()==1) return (LabId)countryNotObsolete.get(0);
        		else if (countryNotObsolete.size()>1) {
        			logger.warn(matchsObsolete.size()+" labs for code ["+labCode+"] flagged as obsolete, and >1 of these entries have a non obsolete country !");
        			return (LabId)countryNotObsolete.get(0);
        		} else {
        			// all countries associated with the lab are obsolete !
        			// shouldn't happen, but just in case ...
        			// use the first match then
        			if (matchsObsolete.size()==1) return (LabId)matchsObsolete.get(0);
        			else {
        				logger.warn(matchsObsolete.size()+" labs for code ["+labCode+"] flagged as obsolete, and all these entries have a obsolete country !");
        				return (LabId)matchsObsolete.get(0);
        			}
        		}
        	}
        case 1: return (LabId)matchs.get(0);
        default:
        	// select the sublist of all labs which country are not obsolete.
    		List countryNotObsolete = new LinkedList();
    		it = matchs.iterator();
    		while (it.hasNext()) {
    			LabId id = (LabId)it.next();
    			String countryCode = id.getCountryCode();
    			CountryId countryId = countries.getFromCode(countryCode);
    			if ((countryId!=null) && !countryId.isObsolete()) countryNotObsolete.add(id);
    		}

    		if (countryNotObsolete.size()==1) return (LabId)countryNotObsolete.get(0);
    		else if (countryNotObsolete.size()>1) {
    			logger.warn(matchs.size()+" labs for code ["+labCode+"] not flagged as obsolete, and >1 of these entries have a non obsolete country !");
    			return (LabId)countryNotObsolete.get(0);
    		} else {
    			// all countries associated with the lab are obsolete !
    			// shouldn't happen, but just in case ...
    			// use the first match then
    			logger.warn(matchs.size()+" labs for code ["+labCode+"] flagged as obsolete, and all these entries have a obsolete country !");
    			return (LabId)matchs.get(0);
    		}
        }
    }
/**
 * Gets a LabId from a countryCode and a code.
 * @param countryCode the operator-defined code of the country.
 * @param labCode the operator-defined code of the lab.
 * @return the LabId matching the codes, or null if none match.
 */
    public LabId getFromCode(String countryCode, String labCode) {
        // Built the same way as the map key, so a null country code becomes "null" in the key.
        String key = countryCode+labCode;
        if (map.containsKey(key)) return (LabId)map.get(key); else return null;
    }

/**
 * Checks whether a set is empty
 * @return true if the set is empty.
 */
    public boolean isEmpty() {
        return map.isEmpty();
    }
/**
 * Gets an iterator on the set
 * @return an iterator
 */
    public Iterator iterator() {
        return map.values().iterator();
    }
/**
 * Remove an object from the set
 * @param o an object to remove
 * @return true if the object was present and removed.
 */
    public boolean remove(Object o) {
        return map.values().remove(o);
    }
/**
 * Remove a collection of objects from the set.
 * @param c a collection of objects to remove
 * @return true if any of the objects was present and removed.
 */
    public boolean removeAll(Collection c) {
        return map.values().removeAll(c);
    }
/**
 * Keeps only the objects present in a collection.
 * @param c a collection of objects to keep
 * @return true if any of the objects was not present and removed.
 */
    public boolean retainAll(Collection c) {
        return map.values().retainAll(c);
    }
/**
 * Gets the number of objects in the set
 * @return the number of objects in the set
 */
    public int size() {
        return map.size();
    }
/**
 * Gets the set as an array
 * @return the set as an array
 */
    public Object[] toArray() {
        return map.values().toArray();
    }
/**
 * Gets the set as an array
 * @param a an array in which the objects will be put if sufficiently large.
 * @return either a, or a new array containing the objects of the set (if a was not large enough).
 */
    public Object[] toArray(Object[] a) {
        return map.values().toArray(a);
    }

/**
* The name of the resource for loading Labs codes
*/
    private static final String RESOURCE_NAME="/labs.txt";
    private static LabsSet resourceLabs=null;
/**
 * Loads the set from the labs.txt resource file.
 */
    public synchronized static LabsSet getFromResource() {

        // Loaded once per JVM and cached, even if loading failed part way.
        if (resourceLabs == null) {
            resourceLabs = new LabsSet();
            LineNumberReader reader=null;
            try {
                reader = new LineNumberReader(new InputStreamReader(LabsSet.class.getResourceAsStream(RESOURCE_NAME)));
                String line = reader.readLine();
                while (line != null) {
                    // Line layout: column 0 is the area, columns 1 to 3 the country, columns 4 to
                    // 6 the lab code, column 7 is skipped, and the name starts at column 8,
                    // followed by name|comment|flag. Lines shorter than 8 characters are skipped.
                    if (line.length() < 8) {
                        line = reader.readLine();
                        continue;
                    }
                    String areaCodeStr = line.substring(0, 1);
                    String countryCode = line.substring(1, 4).trim();
                    String labCode = line.substring(4, 7).trim();

                    String nameAndComment = line.substring(8);
                    int iSeparator = nameAndComment.indexOf('|');

                    String name, comment, obsoleteFlag;
                    // Unlike the countries loader, a '|' at index 0 counts here, giving an empty
                    // name.
                    if (iSeparator>=0) {
                        name = nameAndComment.substring(0, iSeparator).trim();
                        // search for second separator
                        String commentAndFlag = nameAndComment.substring(iSeparator+1);
                        int iSeparator2 = commentAndFlag.indexOf('|');
                        if (iSeparator2>=0) {
                            comment=commentAndFlag.substring(0, iSeparator2);
                            obsoleteFlag=commentAndFlag.substring(iSeparator2+1);
                        } else {
                            comment=commentAndFlag;
                            obsoleteFlag=null;
                        }
                    } else {
                        name = nameAndComment.trim();
                        comment = null;
                        obsoleteFlag=null;
                    }
                    // Empty fields become null, so an empty flag neither makes a lab obsolete nor
                    // rarely used. A blank flag such as " " stays and marks the lab as rarely used
                    // only.
                    if ((comment!=null) && (comment.length()==0)) comment = null;
                    if ((obsoleteFlag!=null) && (obsoleteFlag.length()==0)) obsoleteFlag = null;
                    int areaCode;
                    try {
                        areaCode = Integer.parseInt(areaCodeStr);
                    } catch (NumberFormatException e) {
                            logger.warn("Can't parse area code for lab ["+labCode+"] : "+areaCodeStr, e);
                        // -1 matches no AreaId code, so such labs never match an area filter for
                        // areas 0 to 4.
                        areaCode=-1;
                    }

                    resourceLabs.add(new LabId(labCode, name, obsoleteFlag, comment, countryCode, areaCode));
                    line = reader.readLine();
                }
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

        return resourceLabs;
    }

/**
 * Gets the LabsSet of labs which belong to some areas
 * @param areaCriteria a Criteria on Labs area
 */
    public Set getLabsOfAreas(IntegerCriteria areaCriteria) {
        LabsSet result = new LabsSet();
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            LabId labId = (LabId)it.next();
            if (areaCriteria.intMatch(labId.getAreaCode())) result.add(labId);
        }
        return result;
    }
/**
 * Gets the LabsSet of labs which belong to some countries
 * @param countryCriteria a Criteria on Labs country code
 */
    public Set getLabsOfCountries(StringCriteria countryCriteria) {
        LabsSet result = new LabsSet();
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            LabId labId = (LabId)it.next();
            // The false argument to stringMatch is passed unchanged.
            if (countryCriteria.stringMatch(labId.getCountryCode(), false)) result.add(labId);
        }
        return result;
    }
}
