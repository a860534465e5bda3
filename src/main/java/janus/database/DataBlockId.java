/*
 * Abstract base for data block identifiers, each tagged by a type constant. Ordering is delegated
 * to DataBlockIdComparator, equality needs the same type and a zero comparison, and decode maps
 * command-line text to a subclass id or a fixed MaterialDatablockId.
 */
package janus.database;

import janus.database.endf.ReactionId;
import janus.database.exfor.EXFORDatablockId;
import janus.db.RelativesRefs;

import java.io.Serializable;

public abstract  class DataBlockId implements DatabaseLevelId, Serializable, Comparable {

	static public final long serialVersionUID =  5350643909130537284L ;

   static public final int MATERIAL = 0 ;
   static public final int ENDF = 1 ;
   static public final int EXFOR = 3 ;
   static public final int GENDF = 4 ;
 
	public abstract int getType() ;

	public int compareTo(Object o) {
        
        return DataBlockIdComparator.compare(this, (DataBlockId) o);
	}
  
	public abstract int compareToDataBlockId(DataBlockId other) ;

	public void completeRefs(RelativesRefs refs) {
		refs.setDatablockId(this) ;
	}
  
	// reaction, exfor reference key
	public abstract String toString() ;

	/**
	 * It is the same behaviour to compareTo(Object o)
	 */ 
	public boolean equals(Object o) {
		if (o == this)
			return true ;
		if ( ! (o instanceof DataBlockId) )
			return false ;   

		DataBlockId other = (DataBlockId) o ;
	  
		// Types are checked before compareTo, so ids of different types are never equal even if
		// the comparator returns zero.
		if (getType() != other.getType())
			return false ;
	  
		return compareTo(o) == 0 ;
	}

	/**
	 * Hashes the subclass's toString text, so equal ids must print the same to share a bucket.
	 */
	public int hashCode() {
		return this.toString().hashCode() ;     
	}

	/**
	 * "MT" and "X4" prefixes match ignoring case and are parsed by the subclass; other keywords
	 * must match the whole argument, e.g. "res" gives RESONANCES. A null arg throws
	 * NullPointerException.
	 */
	public static DataBlockId decode(String arg) throws IllegalArgumentException {
		if (arg.toUpperCase().startsWith("MT"))
			return ReactionId.parseCmdLine(arg) ;
		else if (arg.toUpperCase().startsWith("X4"))
			return EXFORDatablockId.parseCmdLine(arg) ;
		else if (arg.equalsIgnoreCase("RES"))
			return MaterialDatablockId.RESONANCES ;
		else if (arg.equalsIgnoreCase("FY"))
			return MaterialDatablockId.FISSION_YIELDS ;
		else if (arg.equalsIgnoreCase("DECAY"))
			return MaterialDatablockId.DECAY ;
		else if (arg.equalsIgnoreCase("NUB"))
			return MaterialDatablockId.NUBASE_INFO ;
		else if (arg.equalsIgnoreCase("INF"))
			return MaterialDatablockId.GENERAL_INFORMATION ;
		else 
			throw new IllegalArgumentException("Bad datablock Id ["+arg+"]") ;
	}
}
