package janus.database.search;

import java.io.Serializable;

/**
* The values a base offers for the criteria of a search type (libraries, materials, ...).
*/
public interface SearchLookupValues extends Serializable {
	
	/**
	 * As an interface field it is implicitly public, static and final.
	 */
	long serialVersionUID = 5350643909130537284L;
	
	/**
	 * @return new lookup values holding the values of both; neither is changed
	 */
	public SearchLookupValues unionWith(SearchLookupValues other);
	
}
