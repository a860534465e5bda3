package janus.test.compare;

/**
 * Receives the messages, the exceptions and the results of a comparison run.
 */
public interface CompareThreadOutput {

	/**
	 * A message of the run (e.g. the data being compared).
	 */
	public void checkerMessage(String message);

	/**
	 * @param message radical identifying the event (e.g. "No available ENDF data")
	 * @param detail detail of the event (can be null)
	 */
	public void checkerMessage(String message, String detail);

	/**
	 * Takes an Exception, not a Throwable, so an Error cannot be reported through it.
	 */
	public void checkerException(String message, Exception e);

	/**
	 * @param result result of one comparison, null when the data could not be compared
	 */
	public void compareResult(CompareResult result);

}
