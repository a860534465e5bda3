package janus.connection.http;

/**
 * A result that is written to the stream piece by piece while it is read, instead of as one
 * object.
 */
public abstract class ProgressiveIntrumentedResult extends AbstractInstrumentedResult {

	/**
	 * The delay is passed unchanged to AbstractInstrumentedResult.
	 */
	public ProgressiveIntrumentedResult(long delay) {
		super(delay);
	}

}
