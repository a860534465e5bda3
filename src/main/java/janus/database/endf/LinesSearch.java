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
 * Search of decay lines: builds the lookup values from the abstract getters and adapts the
 * generic search entry point to the typed one.
 */
public abstract class LinesSearch implements Search {
	private AbsoluteRefs parentRefs;

	public LinesSearch(AbsoluteRefs parentRefs) {
		this.parentRefs = parentRefs;
	}

	/**
	 * Only libraries and materials are offered. The libraries are stored as datasets, and there
	 * are no datatype or MF/MT lookups.
	 */
	public SearchLookupValues getLookupValues() throws BaseException {
		LinesSearchLookupValues result = new LinesSearchLookupValues();
		result.addDatasets(getLibraries());
		result.addMaterials(getMaterials());
		return result;
	}

	public AbsoluteRefs getRefs() {
		return parentRefs;
	}

	public SearchType getType() {
		return SearchType.DECAYLINES;
	}

	/**
	 * Subclasses implement this typed search. The generic search below casts and delegates to it.
	 */
	public abstract LinesSearchResults search(LinesSearchParameters searchParameters) throws SearchException;

	/**
	 * Throws ClassCastException if the parameters are not LinesSearchParameters.
	 */
	public SearchResults search(SearchParameters searchParameters) throws SearchException {
		return search((LinesSearchParameters) searchParameters);
	}

	public abstract Set getLibraries() throws BaseException;
	public abstract Set getMaterials() throws BaseException;
}
