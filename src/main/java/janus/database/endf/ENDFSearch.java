/*
 * Base of the ENDF search of a base: it reports the ENDF search type and the refs given at
 * construction. It builds lookup values from five abstract getters and routes the generic search
 * call to the ENDF-typed search that subclasses implement.
 */
package janus.database.endf;

import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.Set;

/**
 * Builds ENDF lookup values from the abstract getters and adapts the generic search entry point
 * to the ENDF-typed one.
 */
public abstract class ENDFSearch implements Search {
	private AbsoluteRefs parentRefs;

	public ENDFSearch(AbsoluteRefs parentRefs) {
		this.parentRefs = parentRefs;
	}

	/**
	 * Calls each getter in turn; a BaseException from any of them aborts the whole build.
	 */
	public SearchLookupValues getLookupValues() throws BaseException {
		ENDFSearchLookupValues result = new ENDFSearchLookupValues();
		result.addDatatypes(getDatatypes());
		result.addLibraries(getLibraries());
		result.addMaterials(getMaterials());
		result.addMFs(getMFs());
		result.addMTs(getMTs());
		return result;
	}

	public AbsoluteRefs getRefs() {
		return parentRefs;
	}

	public SearchType getType() {
		return SearchType.ENDF;
	}

	public abstract ENDFSearchResults search(ENDFSearchParameters searchParameters) throws SearchException;

	/**
	 * Throws ClassCastException if the parameters are not ENDFSearchParameters.
	 */
	public SearchResults search(SearchParameters searchParameters) throws SearchException {
		// The cast makes the compiler pick the ENDFSearchParameters overload, so this call reaches
		// the subclass's search and does not recurse into itself.
		return search((ENDFSearchParameters) searchParameters);
	}

	public abstract Set getDatatypes() throws BaseException;
	public abstract Set getLibraries() throws BaseException;
	public abstract Set getMaterials() throws BaseException;
	public abstract Set getMFs() throws BaseException;
	public abstract Set getMTs() throws BaseException;
}
