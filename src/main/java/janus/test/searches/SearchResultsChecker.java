package janus.test.searches;

import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchTypeVisitor;

/**
 * Search results checker for any SearchType implementation.
 * <p>
 * This class is in charge of iterating through a SearchResults object
 * and check for result consistency with the given SearchParameters.
 * <p>
 * Once the SearchResults object has been iterated, it is closed by a call to
 * {@link SearchResults#close()}. It also resets the SearchParameters object to null.
 * It is then up to the user to call {@link #getParameters()} to retrieve
 * the SearchParameters object for reuse.
 */
public class SearchResultsChecker implements SearchTypeVisitor {
	
	private Outputter outputter;
	
	private SearchResults results;
	private SearchParameters parameters;
	
	public SearchResultsChecker (Outputter outputter, SearchResults results, SearchParameters parameters) {
		this.outputter = outputter;
		this.results = results;
		this.parameters = parameters;
	}
	
	public SearchParameters getParameters() {
		return parameters;
	}
	
	/**
	 * Results are always closed, even after a SearchException, and a failing close is reported
	 * too.
	 */
	private void iterateResults(SearchType searchType) {
		try {
			outputter.message(searchType.getName() + ": " + parameters);
			// An empty result set is reported as an error rather than an exception and still
			// counts as fully iterated.
			if (!results.hasNext()) {
				outputter.error("search did not return any result [" + String.valueOf(parameters) + "]");
			}
			while (results.hasNext()) {
				SearchResult result = results.next();
				
				// A fresh checker per result, all sharing these parameters.
				SearchResultChecker resultChecker = new SearchResultChecker(outputter, result, parameters);
				searchType.accept(resultChecker);
			}
			// Only reached when every result was checked, so getParameters() returns null on
			// success and keeps the parameters after a SearchException.
			parameters = null;
		} catch (SearchException e) {
			outputter.exception(e);
		} finally {
			try {
				results.close();
			} catch (SearchException e) {
				outputter.exception(e);
			}
		}		
	}
	
	// Check CINDA results against the parameters
	public void visitCINDA() {
		iterateResults(SearchType.CINDA);		
	}
	// Check Lines results against the parameters
	public void visitDecayLines() {
		iterateResults(SearchType.DECAYLINES);		
	}
	// Check ENDF results against the parameters
	public void visitENDF() {
		iterateResults(SearchType.ENDF);		
	}
	// Check EXFOR results against the parameters
	public void visitEXFOR() {
		iterateResults(SearchType.EXFOR);		
	}
	
	
	public void visitResonances() {
		iterateResults(SearchType.RESONANCES);		
	}
	
}
