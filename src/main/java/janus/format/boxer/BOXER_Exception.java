package janus.format.boxer;

import janus.format.FormatException;

/**
 * Exception occurred in BOXER format interpretation.
 */
public class BOXER_Exception extends FormatException {
	/**
	 * Fixed serialization id, so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Constructor.
	 * 
	 * @param message Exception message.
	 */
	public BOXER_Exception(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param messageType Exception type.
	 * @param messageDetail Exception details.
	 */
	public BOXER_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}

	/**
	 * Constructor.
	 * 
	 * @param messageType Exception type.
	 * @param messageDetail Exception details.
	 * @param cause Causing exception.
	 */
	public BOXER_Exception(String messageType, String messageDetail, Throwable cause) {
		// Keeps the cause so the underlying failure is still reachable from the logged exception.
		super(messageType, messageDetail, cause);
	}
}
