/*
 * Exception for failures in a FormatFilterOutput, and a kind of FormatFilterException.
 */
package janus.format;

public class FormatFilterOutputException extends FormatFilterException {

	public static final long serialVersionUID = 5350643909130537284L;

	public FormatFilterOutputException(String message) {
		super(message);
	}

	public FormatFilterOutputException(String message, FormatRefs formatRefs) {
		// The refs are appended through their toString, as in "msg@(refs)".
		super(message + "@(" + formatRefs + ")");
	}

	public FormatFilterOutputException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormatFilterOutputException(Throwable cause) {
		super(cause);
	}

}
