/*
 * Presents searches of one type as a single Search carrying the union base's refs. Lookup values
 * are folded together with unionWith in list order, and running a search goes to the first
 * contained search, which is the only one when UnionBase builds this object.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.Iterator;
import java.util.List;

public class UnionSearch
    implements Search {
    
    private AbsoluteRefs parentRefs;
    private SearchType searchType;
    private List/*<Search>*/ searchesList;
    
    public UnionSearch(AbsoluteRefs parentRefs, SearchType searchType, List searchesList) {
	this.parentRefs = parentRefs;
	this.searchType = searchType;
	this.searchesList = searchesList;
    }

    public SearchLookupValues getLookupValues()
	throws BaseException {
	// Starting from null lets the first search's values seed the fold; an empty list returns null.
	SearchLookupValues result = null;
	for (Iterator it = searchesList.iterator(); it.hasNext(); ) {
	    Search s = (Search) it.next();
            if (result == null) {
                result = s.getLookupValues();
            } else {
                result = result.unionWith(s.getLookupValues());
            }
	}
	return result;
    }

    public AbsoluteRefs getRefs() {
	return parentRefs;
    }
    
    public SearchType getType() {
	return searchType;
    }

    public SearchResults search(SearchParameters parameters)
	throws SearchException, BaseException {
	Search s = (Search) searchesList.get(0);
	return s.search(parameters);
    }
}
