/*
 * Contract for a search engine: it runs parameters into results and reports its type, references
 * and lookup values.
 */
package janus.database.search;

import janus.database.BaseException;
import janus.db.AbsoluteRefs;

/**
* Interface of any search method.
*/
public interface Search {
	
	public SearchResults search(SearchParameters searchParameters) 
				throws BaseException, SearchException;				
	
	public SearchType getType();				
	
	public AbsoluteRefs getRefs();	
	
	public SearchLookupValues getLookupValues() throws BaseException;				
	
}
