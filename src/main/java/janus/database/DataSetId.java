/*
 * Names a dataset by a free-form string. Equality, hashing, ordering, the string forms and stream
 * persistence all use that one name, and the EXFOR constant is returned for the keyword "EXFOR" in
 * any case.
 */
package janus.database;

import janus.data.StringCode;
import janus.db.RelativesRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class DataSetId implements DatabaseLevelId, StringCode, Serializable {

	static public final long serialVersionUID =  5350643909130537284L ;

  // constant
   
  public final static DataSetId EXFOR = new DataSetId("Exfor") ;
   
  public DataSetId(String name) {
    this.name = name ;
  }
  
	public String getName() {
		return name ;
	}
  
	public String toString() {
		return name ;
	}

	public String toShortString() {
		return name ;
	}

	public boolean equals(Object o) { 
		if (o == this) 
			return true ; 
		if ( ! (o instanceof DataSetId) ) 
			return false ; 

		DataSetId d = (DataSetId)o ; 
		return name.equals(d.name) ;
	}
  
	public int hashCode() {
		return name.hashCode() ;
	}

	public int compareTo(Object o) {
		DataSetId other = (DataSetId) o ;
		return name.compareTo(other.name) ;
	}
    
  public static String code(DataSetId id) {
    return id.name ;
  }

  /**
   * Null or blank input throws IllegalArgumentException; otherwise the text is trimmed, so " exfor
   * " yields the shared EXFOR constant and "  abc " a new instance named "abc".
   */
  public static DataSetId decode(String datasetIdStr) throws IllegalArgumentException {
    if (datasetIdStr == null)
        throw new IllegalArgumentException("datasetIdStr is null");
    datasetIdStr = datasetIdStr.trim() ;
    if (datasetIdStr.length() <=0)
        throw new IllegalArgumentException("datasetIdStr is empty");
    // special value
    if (datasetIdStr.equalsIgnoreCase("EXFOR"))
        return EXFOR ;
    
      return new DataSetId(datasetIdStr) ;
  }

  /**
   * Method to be call to give information from Dao to Id
   *
   */
  public void completeRefs(RelativesRefs refs) {
    refs.setDatasetId(this) ;
  }

  /**
   * Reads one UTF string, the counterpart of streamSave; unlike decode it neither trims nor maps
   * to the EXFOR constant, so identity with that constant is only through equals.
   */
  public static DataSetId streamLoad(DataInputStream in) throws IOException {
     return new DataSetId(in.readUTF()) ;
  }
  
  public void streamSave(DataOutputStream out) throws IOException {
     out.writeUTF(name) ;
  }
  
  public String getListString() {
    return name ;
  }
  public String getListTooltip() {
    return null ;
  }
  public String getTableString() {
    return name ;
  }
  public String getTableTooltip() {
    return null ;
  }
  public boolean isRarelyUsed() {
    return false ;
  }
  
  
  private String name ;
	public String getStringValue() {
		return name ;
	}
  
  /**
   * Reports names as case-sensitive, matching equals, which compares names exactly.
   */
  public boolean isCaseSensitive() {
    return true ;
  }

}
