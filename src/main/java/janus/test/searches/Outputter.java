package janus.test.searches;

/**
 * Receives everything a search test produces: progress messages, mismatches found by the
 * checkers, and exceptions.
 */
public interface Outputter {

	/**
	 * A progress message (e.g. the search type and parameters about to be checked).
	 */
	public void message(String message);

	/**
	 * A mismatch between a result and its search parameters, or an empty result.
	 */
	public void error(String message);

	/**
	 * An exception met while searching or checking.
	 */
	public void exception(Exception e);

}
