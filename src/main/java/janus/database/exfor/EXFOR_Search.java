/*
 * Serves as the base for EXFOR search back ends. Subclasses supply each kind of lookup value
 * through the protected abstract getters and run the typed search. This class gathers those values
 * into one new EXFOR_SearchLookupValues on every getLookupValues call and adapts the generic
 * search entry point to the typed one. Every getter runs once per call, so each call queries the
 * subclass again, and a BaseException from any getter ends the call. The AbsoluteRefs given at
 * construction are only stored and returned by getRefs.
 */
package janus.database.exfor;

import janus.data.labs.CountriesSet;
import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.Map;
import java.util.Set;

public abstract class EXFOR_Search implements Search {
	private AbsoluteRefs parentRefs;

	public EXFOR_Search(AbsoluteRefs parentRefs) {
		this.parentRefs = parentRefs;
	}

	/**
	 * Builds a fresh result each time rather than caching one. The getters run in the order
	 * written here, so a subclass whose getters depend on each other sees this order.
	 */
	public SearchLookupValues getLookupValues() throws BaseException {
		EXFOR_SearchLookupValues result = new EXFOR_SearchLookupValues();

		result.addTargetMaterials(getTargetMaterials());
		result.addQuantityWebQuantities(getQuantities());
		result.addProductMaterials(getProductMaterials());
		result.addAreas(getAreas());

		CountriesSet countries = getCountries();
		result.addCountries(countries);

		result.addInstitutes(getInstitutes());
		result.addReferenceTypes(getReferenceTypes());
		result.addBooks(getBookCodes());
		result.addConferenceCodes(getConferenceCodes());
		result.addJournalCodes(getJournalCodes());
		result.addReportCodes(getReportCodes());
		result.addCodedKeywords(getCodedKeywords());

		result.addIncidentParticles(getIncidentParticles());
		result.addProcesses(getProcesses());

		return result;
	}

	public AbsoluteRefs getRefs() {
		return parentRefs;
	}

	public SearchType getType() {
		return SearchType.EXFOR;
	}

	public abstract EXFOR_SearchResults search(EXFOR_SearchParameters searchParameters) throws SearchException;

	/**
	 * Narrows generic parameters to EXFOR_SearchParameters and dispatches to the abstract
	 * overload. Parameters of any other class throw ClassCastException.
	 */
	public SearchResults search(SearchParameters searchParameters) throws SearchException {
		EXFOR_SearchParameters exforSearchParameters = (EXFOR_SearchParameters)searchParameters;
		return search(exforSearchParameters);
	}

	protected abstract Set getTargetMaterials() throws BaseException;
	protected abstract Set getQuantities() throws BaseException;
	protected abstract Set getProductMaterials() throws BaseException;
	protected abstract Set getAreas() throws BaseException;
	protected abstract CountriesSet getCountries() throws BaseException;
	protected abstract Set getInstitutes() throws BaseException;
	protected abstract Set getReferenceTypes() throws BaseException;
	protected abstract Set getBookCodes() throws BaseException;
	protected abstract Set getConferenceCodes() throws BaseException;
	protected abstract Set getJournalCodes() throws BaseException;
	protected abstract Set getReportCodes() throws BaseException;
	/**
	 * Keys must be KeywordCode objects and values Sets, because
	 * EXFOR_SearchLookupValues.addCodedKeywords casts each entry that way.
	 */
	protected abstract Map getCodedKeywords() throws BaseException;
	protected abstract Set getIncidentParticles() throws BaseException;
	protected abstract Set getProcesses() throws BaseException;
}
