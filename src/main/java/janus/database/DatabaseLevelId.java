/*
 * Identifier for one database level, requiring a short string form besides toString.
 */
package janus.database;

import janus.db.JanisId;

/**
 * JanisID describing embedded database levels
 */
public interface DatabaseLevelId extends JanisId {

  public static final long serialVersionUID =  5350643909130537284L ;
	public String toShortString() ;
  
  public String toString() ;
  
}
