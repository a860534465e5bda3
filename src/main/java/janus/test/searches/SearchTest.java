package janus.test.searches;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;

/**
 * Search Test.
 * <p>
 * Build or retrieve SearchParameters for a given SearchType, call JanisReadConnection#search
 * to get a SearchResults object, and iterate through its results to check for consistency.
 * 
 */
public class SearchTest {
	
	/**
	 * The object responsible for outputing all the results (even exceptions).
	 */
	private Outputter outputter;
	/**
	 * The type of the search.
	 */
	private SearchType searchType;
	/**
	 * The connection to use to call {@link JanisReadConnection#search(SearchParameters)}.
	 */
	private JanisConnectionId connectionId;
	
	
	/**
	 * Constructor.
	 * 
	 * @param outputter
	 * @param searchType
	 * @param connectionId
	 */
	public SearchTest(Outputter outputter, SearchType searchType, JanisConnectionId connectionId) {
		this.outputter = outputter;
		this.searchType = searchType;
		this.connectionId = connectionId;
	}
	
	
	public static void main(String[] args) {
		// Any Throwable escaping go(), such as a ClassCastException from a checker, ends the run
		// with a stack trace.
		try {
			// Only this search type is exercised by main.
			SearchType searchType = SearchType.EXFOR;
			// The connection is taken from the first argument when given, else this default.
			String connectionIdStr = args.length > 0 ? args[0] : "LOCAL:label=L5|log_sql=false|root=J:\\data\\base|user=dbuser|url=jdbc:oracle:thin:@dbhost.example:1521:XE|password=<PASSWORD>|keep_connection=true|driver=oracle.jdbc.driver.OracleDriver";
			JanisConnectionId connectionId = JanisConnectionIdFactory.buildFromString(connectionIdStr);
			
			SearchTest searchTest = new SearchTest(new ConsoleOutputter(), searchType, connectionId);
			searchTest.go();
			
		} catch (Throwable t) { t.printStackTrace(); }
	}
	
	private void go() {
		try {
			JanisReadConnection connection = connectionId.openConnection();

			// To get a table listing possible values for each criterion
			SearchLookupValues lookupValues = connection.getSearchLookupValues(searchType);
			SearchParameters searchParameters = null;
			// The loop has no exit; only an exception escaping it ends the run.
			while (true) {
				if (searchParameters == null) {
					// Parameters are only regenerated when the previous ones were consumed or failed
					SearchParametersGenerator parametersGenerator = new SearchParametersGenerator(outputter, lookupValues);
					searchType.accept(parametersGenerator);
					searchParameters = parametersGenerator.getParameters();
				}
				try {
					SearchResults results = connection.search(searchParameters);
					SearchResultsChecker checker = new SearchResultsChecker(outputter, results, searchParameters);
					searchType.accept(checker);
					// null after a full iteration, so new parameters are generated next round; the
					// same parameters after a SearchException inside the checker, so they are
					// retried.
					searchParameters = checker.getParameters();
				} catch (SearchException e) {
					outputter.exception(e);
					// A failed search discards its parameters so the next round generates a fresh
					// set.
					searchParameters = null;
				}
			}
			
		} catch (JanisConnectionException e) {
			outputter.exception(e);
		}
	}
	
}
