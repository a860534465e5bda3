package janus.data.calculus;

import janus.data.Function;
import janus.math.DoubleRange;

/**
 * This exception occurs when the integration of a 
 * <code>Function</code> didn't converge how it is
 * supposed to. To avoid too long time computing,
 * we stop with an Exception.
 *  
 */
public class NonConvergentIntegralException extends ArithmeticException {

	/**
	 * Serial ID
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Creates a new instance of <code>NonConvergentIntegralException</code> with
	 * the given details.
	 * 
	 * @param f the operand that could not be integrated
	 * @param range the range on which we were trying to
	 *        integrate the function
	 * @param nbIterations the maximum number of iterations
	 *        before giving up
	 */
	public NonConvergentIntegralException(
			Function f,
			DoubleRange range,
			int nbIterations) {
		// Unchecked, as a subclass of ArithmeticException. The message uses f's runtime class and
		// range.toString(), so both must be non-null when this is built.
		super(
        "Integration of "
        + f.getClass().toString()
        + " on "
        + range.toString()
        + " don't converge after "
        + nbIterations
        + " iterations");
	}
}
