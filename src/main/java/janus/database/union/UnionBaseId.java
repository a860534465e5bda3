/*
 * Identifies a union of databases by a label and a set of embedded base ids, and converts that
 * identity to and from flat Properties. Reading splits each key at its last underscore into a name
 * and a group number, builds one embedded id per group through BaseIdFactory, and getProperties
 * writes the reverse form. openBase opens every embedded id and wraps the results in a UnionBase.
 */
package janus.database.union;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.BaseIdVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class UnionBaseId extends BaseId {
    
    public static final long serialVersionUID = 5350643909130537284L;

    /**
       baseIds composing this baseId
     */
    private Set/*<EmbeddedBaseId>*/ baseIdsSet;
    
    /**
     * Used both as the external form prefix and as the label when the properties carry none.
     */
    public static final String UNION_PREFIX = "UNION";
    
    /**
     * Constructor
     */
    public UnionBaseId(Set/*EmbeddedBaseId*/ contextsSet) {
	this.baseIdsSet = contextsSet;
    }

    public void accept(BaseIdVisitor visitor) {
	visitor.visitUnionBaseId(this);
    }
    
    public void accept(JanisConnectionIdVisitor visitor) {
	visitor.visitUnionBaseId(this);
    }

    
    
    public static UnionBaseId buildFromProperties(Properties p) {
	String label = p.getProperty("label");
	if (label == null) {
	    label = UNION_PREFIX;
	}
	/* separate properties */
	Map embeddedPropsMap = new HashMap(); // id -> properties
	// Keys look like name_n: for "type_2" the last underscore gives group 2 and inner key "type";
	// a key without an underscore other than label makes the whole build return null, and one
	// starting with an underscore fails both tests and is ignored.
	for (Iterator it = p.keySet().iterator(); it.hasNext(); ) {
	    String key = (String) it.next();
	    
	    int iNumber = key.lastIndexOf('_');
            if (iNumber < 0 && !key.equalsIgnoreCase("label")) {
		System.err.println("Malformed key ["+key+"] : should contain '_'");
                return null;
            }
	    if (iNumber > 0) {
                Integer i;
		try {
		    // A suffix that is not an integer, as in "path_x", also makes the build return null.
		    i = new Integer(key.substring(iNumber +1));
		} catch (NumberFormatException e) {
		    System.err.println("Malformed key ["+key+"] : should be ended by '_nn'");
		    return null;
		}
		Properties embeddedProps;
		if (embeddedPropsMap.containsKey(i)) {
		    embeddedProps = (Properties) embeddedPropsMap.get(i);
		} else {
		    embeddedProps = new Properties();
		}
		String embeddedKey = key.substring(0, iNumber);
		String value = p.getProperty(key);
		embeddedProps.setProperty(embeddedKey, value);
		embeddedPropsMap.put(i, embeddedProps);
	    }
	}
	
	/* composing baseIds */ 

	Set/*<EmbeddedBaseId>*/ baseIdsSet = new HashSet();
	for (Iterator it = embeddedPropsMap.entrySet().iterator(); it.hasNext(); ) {
	    Map.Entry mapEntry = (Map.Entry) it.next();
	    Integer i = (Integer) mapEntry.getKey();
	    Properties embeddedProps = (Properties) mapEntry.getValue();

	    String embeddedPrefix = embeddedProps.getProperty(KEY_PREFIX_TYPE);
	    // Each group's own type entry picks the kind of id to build; the group numbers themselves
	    // are dropped once grouping is done.
	    BaseId embeddedbaseId = BaseIdFactory.buildFromProperties(embeddedPrefix, embeddedProps);
	    baseIdsSet.add(embeddedbaseId);
	}
	
	UnionBaseId result = new UnionBaseId(baseIdsSet);
	result.setLabel(label);
	return result;
    }
    
    public int compareToImpl(JanisConnectionId id) {
	UnionBaseId other = (UnionBaseId) id;
	// Ordering is by string form; the cast requires the other id to be a union id as well.
	return this.toString().compareTo(other.toString());
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof UnionBaseId))
            return false;
        UnionBaseId other = (UnionBaseId) o;
        return ((label == null ? other.label == null : label.equals(other.label))
                && baseIdsSet.equals(other.baseIdsSet));
    }
    
    /**
     * Summing embedded hashes ignores set order and leaves out the label, so ids equal under
     * equals always hash alike.
     */
    public int hashCode() {
	int result = 0;
	for (Iterator it = baseIdsSet.iterator(); it.hasNext(); ) {
	    BaseId embId = (BaseId) it.next();
	    result += embId.hashCode();
	}
	return result;
    }
    
    public String getExternalFormPrefix() {
	return UNION_PREFIX;
    }
    
    private static final String KEY_PREFIX_TYPE = "type";

    public Properties getProperties() {
	
	Properties result = new Properties();
	if (getLabel() != null) result.setProperty("label", getLabel());
	// Groups are numbered from 1 in set iteration order, so an embedded id may come back under
	// another number than it was read with; each gets its prefix as type_n and its own keys
	// suffixed with _n.
	int i=1;
	for (Iterator it = baseIdsSet.iterator(); it.hasNext(); ) {
	    BaseId embBaseId = (BaseId) it.next();
	    String iStr = "_"+Integer.toString(i);
	    result.setProperty(KEY_PREFIX_TYPE+iStr, embBaseId.getExternalFormPrefix());
	    Properties embProps = embBaseId.getProperties();
	    for (Iterator it2 = embProps.keySet().iterator(); it2.hasNext(); ) {
		String embKey = (String) it2.next();
		String value = embProps.getProperty(embKey);
		String key = embKey + iStr;
		result.setProperty(key, value);
	    }
	    i++;
	} 
	return result;
    }

    

    /**
     * Opens underlying database.
     */
    public Base openBase()
	throws BaseException {
	List/*<Database>*/ basesList = new ArrayList();
	for (Iterator it = baseIdsSet.iterator(); it.hasNext(); ) {
	    BaseId embBaseId = (BaseId) it.next();
	    Base embBase = embBaseId.openBase();
	    basesList.add(embBase);
	}
	return new UnionBase(this, basesList);
    }
    
    public BaseFormatFilterOutput openBaseFormatFilterOutput() 
         throws BaseException {
        throw new BaseException("Not implemented");
    }
    
}
