package janus.gui.tools.renderers;

import java.io.Serializable;

/**
 *	Used to display long strings in a data grid.
 *	Only the first 52 characters are shown.
 *	
 *	@see janus.gui.tools.renderers.LongStringRenderer
 */
public class LongString implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 *	Number of characters to be shown.
	 */
	private static final int LONG_STRING_SIZE = 52;
	/**
	 * 	Continuation String.
	 */
	private static final String CONTINUATION = "...";

	private String longString;

	public LongString( String s ) {
		longString = s;
	}

	public String toString() {
		// A string of exactly 52 characters is returned unchanged. A 60-character string becomes
		// its first 52 characters plus "...", giving 55.
		if ( longString.length() <= LONG_STRING_SIZE )
			return longString;
		else
			return longString.substring( 0, LONG_STRING_SIZE ) + CONTINUATION;
	}

	public String getLongString() {
		return longString;
	}

}
