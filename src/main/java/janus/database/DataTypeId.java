package janus.database;

import janus.data.StringCode;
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
 * class defining the data
 */
public class DataTypeId implements DatabaseLevelId, StringCode, Serializable {

	static public final long serialVersionUID =  5350643909130537284L ;
	// Nuclear properties - related data
	static public final DataTypeId NUCLEAR_PROPERTIES = getInstance("PROPS","Nuc.Props.","Nuclear properties",0) ;
	static public final DataTypeId RADIO	= getInstance("RDD","Spont.","Radioactive data",1) ;
	// Incident particle - related data
	static public final DataTypeId INTER_NEUTRON = getInstance("N","N","Incident neutron data",2) ;
	static public final DataTypeId INTER_GAMMA = getInstance("G","G","Incident gamma data",3) ;
	static public final DataTypeId INTER_PROTON = getInstance("P","P","Incident proton data",4) ;
	static public final DataTypeId INTER_DEUTERON = getInstance("D","D","Incident deuteron data",5) ;
	static public final DataTypeId INTER_TRITON = getInstance("T","T","Incident triton data",6) ;
	static public final DataTypeId INTER_HE3 = getInstance("HE3","HE3","Incident He3 data",7) ;
	static public final DataTypeId INTER_ALPHA = getInstance("A","A","Incident alpha data",8) ;
	static public final DataTypeId INTER_HEAVY = getInstance("HVY","Heavy","Heavy particles data",9) ;
	static public final DataTypeId INTER_ELECTRON = getInstance("E","E","Incident electron data",10) ;
	
	/**
	 * It has no initializer, because one would run after the constants above and discard them.
	 * getInstance creates the map on first use.
	 */
	private static Map instances ;

	public final static int SORT_BEFORE_HARDCODED = -999 ;
	public final static int SORT_AFTER_HARDCODED = 999 ;

	//getInstanceOf(dataCode, shortName, name, sortOrder)
	private DataTypeId(String code, String shortName, String name, int sortOrder) {
		this.code = code ;	
		this.name = name ;
		this.shortName = shortName ;
		this.sortOrder = sortOrder ;
	}

	/**
	 * A code already registered returns the existing instance, and the other arguments are then
	 * ignored.
	 */
	public static DataTypeId getInstance (String code, String shortName, String name, int sortOrder) {
		if (instances == null)
			instances = new HashMap() ;
		if (instances.containsKey(code))
			return (DataTypeId)instances.get(code) ;
		else {
			DataTypeId newInstance = new DataTypeId(code, shortName, name, sortOrder) ;
			instances.put(code,newInstance) ;
			return newInstance ;			
		}
	}
	
	/**
	 * Returns null for an unknown code, whereas decode throws UnknownDatabaseLevelId.
	 */
	public static DataTypeId getInstance (String code) {
		if (instances.containsKey(code))
			return (DataTypeId)instances.get(code) ;
		else			
			return null ;
	}
  
	public String getCode() {
      return code ;
	}
	
	public String toString() {
		return name ;
	}

	public String toShortString() {
		return shortName ;
	}

	/**
	 * Equality and hash use code only, compared with case.
	 */
	public boolean equals(Object o) {
		if (o == this) 
			return true; 
		if ( ! (o instanceof DataTypeId) ) 
			return false; 

		DataTypeId d = (DataTypeId)o ; // Cast to the appropriate type.
		return d.code.equals(code);
	}
	
	public int hashCode() {
		return code.hashCode() ;
	}

	/**
	 * Orders by sortOrder, then name. The code is ignored, so getAvailables keeps only one of two
	 * types with equal sortOrder and name.
	 */
	public int compareTo(Object o) {
		DataTypeId other = (DataTypeId)o ;
		if (sortOrder < other.sortOrder)
			return -1 ;
		else if (sortOrder > other.sortOrder)
			return 1 ;
		else 
			return name.compareTo(other.name) ;
	}

	public static String code(DataTypeId id) {
		return id.code ;
	}

	public static DataTypeId decode(String code) throws UnknownDatabaseLevelId {
		if (instances.containsKey(code))
			return (DataTypeId) instances.get(code) ;
		else
			throw new UnknownDatabaseLevelId("Unknown datatype Id : ["+code+"]") ;
	}    
    
    /**
     * Method to be call to give information from Dao to Id
     *
     */
    public void completeRefs(RelativesRefs refs) {
        refs.setDatatypeId(this);
    }
        
    public static SortedSet getAvailables() {
		SortedSet result = new TreeSet() ;
		// ordered according to sortOrder, then name
 		result.addAll(instances.values()) ;
 		return result ;
    }
    
    /**
     * The stream order is code, name, shortName, sortOrder, but getInstance takes shortName before
     * name. Both orders must stay in step with streamSave.
     */
    public static DataTypeId streamLoad(DataInputStream in) throws IOException {
      String code = in.readUTF() ;
      String name = in.readUTF() ;
      String shortName = in.readUTF() ;
      int sortOrder = in.readInt() ;
      return getInstance(code, shortName, name,sortOrder) ;
    }
  
    public void streamSave(DataOutputStream out) throws IOException {
      out.writeUTF(code) ;
      out.writeUTF(name) ;
      out.writeUTF(shortName) ;
      out.writeInt(sortOrder) ;
    }
  /**
   * 
   * @return the "long" name and usually the most complete, should appear in the list for users to chose it
   */
  public String getListString() {
    return name ;
  }
  /**
   * 
   * @return the toolip to this name 
   */
  public String getListTooltip() {
    return null ;
  }
  /**
   * 
   * @return the name shown in tables
   */
  public String getTableString() {
    return name ;
  }
  
  /**
   * 
   * @return the toolip to this name 
   */
  public String getTableTooltip() {
    return null ;
  }
  
  /**
   * 
   * @return true should not be used in a selector, only in a view
   */
  public boolean isRarelyUsed() {
    return false ;
  }
	/**
	 * Returns the code, not the display name, as the string value.
	 */
	public String getStringValue() {
	  return code ;
	}

	public boolean isCaseSensitive() {
	  return false ;
	}

	private String code ;
  /**
   * The complete name, multi-words
   */
  private String name ;
  /**
   * The abbreviated name, 1-2 words
   */
  private String shortName ;
	/**
	 * The sorting order for the hard-coded DataTypeId
	 * Patterns are the following :
	 *   Entries which will appear BEFORE the hard-coded ones in the DataTypeId.getAvailables()
           SORT_BEFORE_HARDCODED
           Entries which will appear AFTER the hard-coded ones in the DataTypeId.getAvailables()
           SORT_AFTER_HARDCODED
	 *   
	 */               
  private int sortOrder ;

}
