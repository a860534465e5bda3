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
 * Search of resonance energies: builds the lookup values from the abstract getters and adapts
 * the generic search entry point to the typed one.
 */
public abstract class ResonancesSearch implements Search {
	private AbsoluteRefs parentRefs;

	public ResonancesSearch(AbsoluteRefs parentRefs) {
		this.parentRefs = parentRefs;
	}

	/**
	 * Each call builds a new lookup object from the three abstract getters. A BaseException from
	 * any of them propagates, and no partial result is returned.
	 */
	public SearchLookupValues getLookupValues() throws BaseException {
		ResonancesSearchLookupValues result = new ResonancesSearchLookupValues();
		result.addDatatypes(getDatatypes());
		result.addLibraries(getLibraries());
		result.addMaterials(getMaterials());
		return result;
	}

	/**
	 * Returns the refs given at construction.
	 */
	public AbsoluteRefs getRefs() {
		return parentRefs;
	}

	public SearchType getType() {
		return SearchType.RESONANCES;
	}

	/**
	 * Subclasses implement this typed search. The generic overload below forwards to it.
	 */
	public abstract ResonancesSearchResults search(ResonancesSearchParameters searchParameters) throws SearchException;

	/**
	 * Throws ClassCastException if the parameters are not ResonancesSearchParameters.
	 */
	public SearchResults search(SearchParameters searchParameters) throws SearchException {
		return search((ResonancesSearchParameters) searchParameters);
	}

	public abstract Set getDatatypes() throws BaseException;
	public abstract Set getLibraries() throws BaseException;
	public abstract Set getMaterials() throws BaseException;
}
