/*
 * Signals that a search failed. It carries a message, a cause, or both, handed unchanged to
 * JanisException.
 */
package janus.database.search;

import janus.error.JanisException;

/**
* Exception thrown if a search fails.
*/
public class SearchException extends JanisException  {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	public SearchException(String msg) {
		super(msg);
	}
	
	public SearchException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public SearchException(Throwable t) {
		super(t);
	}
	
}
