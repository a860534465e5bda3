/*
 * Base exception for failures while filtering a format; FormatFilterOutputException extends it for
 * output-side errors.
 */
package janus.format;

import janus.error.JanisException;

public class FormatFilterException extends JanisException {

	public static final long serialVersionUID = 5350643909130537284L;	
	
	public FormatFilterException(String message) {
		super(message);
	}

	public FormatFilterException(String message, FormatRefs formatRefs) {
		// The refs are appended through their toString, for example "bad value@(refs)".
		super(message + "@(" + formatRefs + ")");
	}

	public FormatFilterException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormatFilterException(Throwable cause) {
		super(cause);
	}

}
