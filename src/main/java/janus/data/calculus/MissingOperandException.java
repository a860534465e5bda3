package janus.data.calculus;

import janus.error.JanisRuntimeException;

/**
 * This exception inherits from <code>JanisRuntimeException</code>
 * because it is intended to never occur in a finished product.
 * Indeed it is used to discover incomplete result.
 * <p />
 * Therefore, it inherits from a <code>JanisRuntimeException</code>
 * because one does not need to catch it.
 * <p />
 * This exception occurs when an intermediate result is obtained when
 * applying a <code>Function</code> to a set of values. It is certainly due to
 * the missing appliance of an operator like <code>+</code> that should
 * have returned a <code>Number</code>. To infer from the exact reason of the
 * exception throw, please read carefully the details returned by the
 * <code>Exception</code>.
 * 
 */
public class MissingOperandException extends JanisRuntimeException {

	/**
	 * Serial ID
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Creates a new instance of <code>MissingOperandException</code>
	 * with the given details.
	 * 
	 * @param details the details of the exception, including elementary
	 *        informations to INFER as efficiently as possible from the
	 *        reasons of the exception
	 */
	public MissingOperandException(String details) {
		// Unchecked, so it can be thrown without being declared; carries only the details.
		super(details);
	}

	/**
	 * Creates a new instance of <code>MissingOperandException</code>
	 * with the given details and cause.
	 * 
	 * @param details the details of the exception, including elementary
	 *        informations to INFER as efficiently as possible from the
	 *        reasons of the exception
	 * @param e the cause of the exception
	 */
	public MissingOperandException(String details, Throwable e) {
		// Keeps the underlying failure as the cause, so its trace is reported along with the
		// details.
		super(details, e);
	}

	/**
	 * Creates a new instance of <code>MissingOperandException</code>
	 * with the given cause.
	 * 
	 * @param e the cause of the exception
	 */
	public MissingOperandException(Throwable e) {
		// Only wraps the cause; no details are added.
		super(e);
	}
}
