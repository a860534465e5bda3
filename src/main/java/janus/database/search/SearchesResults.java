package janus.database.search;

import janus.connection.JanisConnectionId;

import java.util.ArrayList;
import java.util.List;

/**
* The results of one search on several connections, one SearchResults per connection, in the
* order they were added.
*/
public class SearchesResults {
	
	/**
	 * Filled in step with results by addResults, so index i of each list refers to the same
	 * connection.
	 */
	private List connectionsIds = new ArrayList();
	
	private List results = new ArrayList();
	
	public void addResults(JanisConnectionId connectionId, SearchResults searchResults) {
		connectionsIds.add(connectionId);
		results.add(searchResults);
	}
	
	/**
	 * Closes the results of every connection, even after a failure; the last failure is thrown.
	 */
	public void close() throws SearchException {
		SearchException lastException = null;
		for (int i = 0; i < results.size(); i++) {
			try {
				getResults(i).close();
			} catch (SearchException e) {
				// An earlier failure is overwritten here and is not rethrown.
				lastException = e;
			}
		}
		if (lastException != null) {
			throw lastException;
		}
	}
	
	/**
	 * i must lie in 0 to getResultsCount() - 1, or ArrayList.get throws IndexOutOfBoundsException.
	 */
	public JanisConnectionId getConnectionId(int i) {
		return (JanisConnectionId) connectionsIds.get(i);
	}
	
	public SearchResults getResults(int i) {
		return (SearchResults) results.get(i);
	}
	
	public int getResultsCount() {
		return results.size();
	}
	
}
