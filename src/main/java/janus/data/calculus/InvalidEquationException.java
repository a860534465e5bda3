/*
 * Declares an exception type that extends JanisException and carries only a message string.
 */
package janus.data.calculus;

import janus.error.JanisException;

public class InvalidEquationException extends JanisException {
	/**
	 * Serial ID
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	public InvalidEquationException(String msg) {
		super(msg);
	}
}
