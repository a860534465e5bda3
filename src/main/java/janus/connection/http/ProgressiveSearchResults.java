/*
 * Streams a SearchResults to the client one object at a time, then writes Boolean.TRUE as the end
 * marker that HttpSearchResults waits for. A SearchException is written in place of the remaining
 * results, and the results are closed on every path.
 */
package janus.connection.http;

import janus.JanisObjectOutputStream;
import janus.database.search.SearchException;
import janus.database.search.SearchResults;

import java.io.IOException;

public class ProgressiveSearchResults extends ProgressiveIntrumentedResult {
	
	private SearchResults searchResults;
		
	public ProgressiveSearchResults(SearchResults searchResults,
			long delay) {
		super(delay);
		this.searchResults = searchResults;
	}

	public void serialize(JanisObjectOutputStream os) throws IOException , 
	Throwable {
		try {				
			while(searchResults.hasNext()) {				
				os.writeObject(searchResults.next());
			}	
			os.writeObject(Boolean.TRUE);
		} catch(SearchException e) {
			os.writeObject(e);
		} finally {
			searchResults.close();		
		}		
	}	
	
}
