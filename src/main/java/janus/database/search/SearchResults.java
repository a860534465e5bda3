package janus.database.search;

/**
* The results of a search on one base, read one after the other, with the columns they show.
*/
public interface SearchResults {
	
	/**
	 * Releases what the results hold; nothing can be read afterwards.
	 */
	public void close() throws SearchException;
	
	public Class getColumnClass(int columnIndex);
	
	public int getColumnCount();
	
	public String getColumnName(int columnIndex);
	
	/**
	 * Call this before each next; both calls may throw SearchException.
	 */
	public boolean hasNext() throws SearchException;
	
	public SearchResult next() throws SearchException;
	
}
