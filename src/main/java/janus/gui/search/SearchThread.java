package janus.gui.search;

import janus.connection.pool.JanisConnectionsPool;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.error.JanisException;

import org.apache.log4j.Logger;

/**
 * Runs a search on the bases of the connections pool. When the thread is over, either the results
 * or the exception that stopped the search are set.
 */
public class SearchThread extends Thread {

	private static final Logger logger = Logger.getLogger(SearchThread.class);

	private SearchType searchType;
	private SearchParameters searchParameters;
	/**
	 * Volatile so a thread reading the results after this one ends sees the value set in run().
	 */
	private volatile SearchesResults searchesResults = null;
	private volatile JanisException exception = null;

	public SearchThread(SearchType searchType, SearchParameters searchParameters) {
		super("SearchThread");
		this.searchType = searchType;
		this.searchParameters = searchParameters;
	}

	public void run() {
		logger.debug(searchType + " search : " + searchParameters);
		try {
			// Both fields stay null while the search runs, so a null result is not yet a failure;
			// only a set exception marks one.
			searchesResults = JanisConnectionsPool.getInstance().search(searchParameters);
		} catch (JanisException e) {
			logger.debug(searchType + " search failed", e);
			exception = e;
		}
	}

	/**
	 * The results, or null if the search failed.
	 */
	public SearchesResults getSearchesResults() {
		return searchesResults;
	}

	/**
	 * The exception that stopped the search, or null.
	 */
	public JanisException getException() {
		return exception;
	}

	public SearchParameters getSearchParameters() {
		return searchParameters;
	}
}
