package janus.database.search;

/**
* Builds the parameters of a search, for example from what the user entered.
*/
public interface SearchParametersBuilder {
	
	/**
	 * @return the parameters, or null when the search is cancelled
	 * @throws SearchParametersException if the parameters entered are not valid
	 */
	public SearchParameters buildParameters() throws SearchParametersException;
	
}
