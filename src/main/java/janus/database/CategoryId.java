package janus.database;

import janus.db.RelativesRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * class defining the category names
 */
public class CategoryId implements DatabaseLevelId, Serializable, Comparable {

	static public final long serialVersionUID =  5350643909130537284L ;

	/**
	 * Each constant registers itself in instances through getInstance, so every code listed here
	 * is known to decode and getAvailables once the class is loaded.
	 */
	static public final CategoryId CROSS = getInstance("SIG","Cross sections",0) ;
	static public final CategoryId ANGULAR = getInstance("DA","Angular distributions",1) ;
	static public final CategoryId ENERGETIC = getInstance("DE","Energy distributions",2) ;
	static public final CategoryId ENERGYANGLE = getInstance("DA/DE","Energy-angle distributions",4) ;
	static public final CategoryId DECAY = getInstance("RDD","Radioactive decay data",5) ;
	static public final CategoryId FISSION = getInstance("FY","Fission yields data",6) ;
	static public final CategoryId BASIC = getInstance("PROP","Basic properties",7) ;
  
	/**
	 * It has no initializer on purpose. The constants above run first and fill the map lazily, and
	 * an initializer here would run after them and drop them.
	 */
	private static Map instances ;

	//getInstanceOf(categoryCode, categoryName, sortOrder)
	private CategoryId (String code, String name,int sortOrder) {
		this.code = code ;	
		this.name = name ;
		this.sortOrder = sortOrder ;
	}

	/**
	 * A code already registered returns the registered instance, and the name and sortOrder passed
	 * with it are ignored.
	 */
	public static CategoryId getInstance (String code, String name, int sortOrder) {
		if (instances == null)
			instances = new HashMap() ;
		if (instances.containsKey(code))
			return (CategoryId)instances.get(code) ;
		else {
			CategoryId newInstance = new CategoryId(code, name, sortOrder) ;
			instances.put(code,newInstance) ;
			return newInstance ;			
		}
	}

  
	/**
	 * Orders by sortOrder, then name. The code plays no part, so two codes with the same sortOrder
	 * and name compare as 0.
	 */
	public int compareTo(Object o) {
		CategoryId other = (CategoryId)o ;
		if (sortOrder < other.sortOrder)
			return -1 ;
		else if (sortOrder > other.sortOrder)
			return 1 ;
		else 
			return name.compareTo(other.name) ;
	}

	public void completeRefs(RelativesRefs refs){
		refs.setCategoryId(this);
	}

	/*
	 * Entries which will appear BEFORE the hard-coded ones in the CategoryId.getAvailables()
	 * SORT_BEFORE_HARDCODED
	 * Entries which will appear AFTER the hard-coded ones in the CategoryId.getAvailables()
	 * SORT_AFTER_HARDCODED
	 *  
	 */
	public final static int SORT_BEFORE_HARDCODED = -999 ;
	/**
	 * Against the hard-coded orders 0 to 7, -999 sorts an entry first and 999 sorts it last.
	 */
	public final static int SORT_AFTER_HARDCODED = 999 ;

	/**
	 * The category code (a symbol). For example : DA, DE, DA/DE
	 */
	private String code ;
	/**
	 * The category name which should be human-understandable. For example : Angular distributions
	 */
	private String name ;
	/**
	 * The category name which should be very short and with words familiar to nuclear data users. For example : DA
	 */
	private String shortName ;
	/**
	 * The sorting order for the hard-coded CategoryId
	 * Patterns are the following :
	 * Entries which will appear BEFORE the hard-coded ones in the CategoryId.getAvailables()
	 * SORT_BEFORE_HARDCODED
	 * Entries which will appear AFTER the hard-coded ones in the CategoryId.getAvailables()
	 * SORT_AFTER_HARDCODED
	 * 
	 */  
	private int sortOrder ;

	public String getCode() {
		return this.code ;
	}

	public static String code(CategoryId id) {
		return id.code ;
	}

	public static CategoryId decode(String code) throws UnknownDatabaseLevelId {
		if ((instances != null) && (instances.containsKey(code)))
			return (CategoryId) instances.get(code) ;
		else
			throw new UnknownDatabaseLevelId("Unknown category Id : ["+code+"]") ;
	}
  
	/**
	 * Equality and hash use only code, so any object carrying a registered code matches the
	 * registered instance.
	 */
	public boolean equals(Object o) { 
		if (o == this) 
			return true; 
		if ( ! (o instanceof CategoryId) ) 
			return false; 

		CategoryId c = (CategoryId)o ; // Cast to the appropriate type.
		return c.code.equals(code);
	}
	public int hashCode()
	{ return code.hashCode() ;
	}

	/**
	 * The TreeSet keeps one entry per pair that compareTo finds equal, so entries sharing
	 * sortOrder and name appear once.
	 */
	public static SortedSet getAvailables() {
		SortedSet result = new TreeSet() ;
		// ordered according to sortOrder, then name
		result.addAll(instances.values()) ;
		return result ;
	}

	/**
	 * Reads in the order streamSave writes: code, name, sortOrder. A code already registered
	 * returns that instance, and the name and order just read are discarded.
	 */
	public static CategoryId streamLoad(DataInputStream in) throws IOException {
		String code = in.readUTF() ;
		String name = in.readUTF() ;
		int sortOrder = in.readInt() ;
		return getInstance(code,name,sortOrder) ;
	}

	public void streamSave(DataOutputStream out) throws IOException {
		out.writeUTF(code) ;
		out.writeUTF(name) ;
		out.writeInt(sortOrder) ;
	}

	public String getName() {
		return name ;
	}
	public String toShortString()
	{ return code ;
	}

	public String toString() {
		return getName() ;
	}

}
