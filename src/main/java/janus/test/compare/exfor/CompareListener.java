package janus.test.compare.exfor;

/**
 * Listener on compare data actions for log purpose.
 */
public interface CompareListener {

	/**
	 * On log of a new data. This function is always followed by:
	 * - onCompareMessage(Error) or
	 * - onCompareError
	 * @param message
	 */
	void onCompareNewData(String message);

	/**
	 * Compare message.
	 * @param message
	 */
	void onCompareMessage(String message);

	/**
	 * Compare error.
	 * @param message
	 */
	void onCompareError(String message);
	
	/**
	 * Called when all compare done.
	 */
	void onCompareDone();
	
}
