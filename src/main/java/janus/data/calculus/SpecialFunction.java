package janus.data.calculus;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.math.DoubleRange;

/**
 * A function with several discontinuities, used to
 * test the limits of the already coded functions.
 * This function is <code>5*sin(x)</code> below <code>1</code>,
 * plus <code>1</code> on <code>[-5.5, -4.5[, [-3.5, -2.5[, [-1.5, -0.5[</code>,
 * then <code>10 - x^3/2</code> on <code>[1, 3[</code>
 * and <code>1/(x-2.9)</code> from <code>3</code>.
 */
class SpecialFunction extends SingleVarFunction {

	/**
	 * Shift added to each breakpoint reported by getDiscontinuities only; getY and getIntegral
	 * always use the unshifted breakpoints.
	 */
	private double discontinuitiesOffset = 0.0;

	/**
	 * Constructor.
	 */
	public SpecialFunction() {
		super(Variable.X);
	}

	/**
	 * Sets the x translation applied to the discontinuities
	 * returned by <code>getDiscontinuities</code>.
	 */
	public void setDiscontinuitiesOffset(double diffX) {
		discontinuitiesOffset = diffX;
	}

	/**
	 * @return if the function is defined in x
	 */
	public boolean isDefined(double x) {
		// Always true: the 1/(x-2.9) piece is only reached for x >= 3, where the denominator is at
		// least 0.1, so no input divides by zero.
		return true;
	}

	/**
	 * Gets the value of the function in x, if it's defined.
	 * If it's not defined, result is <code>NaN</code>
	 * 
	 * @return the value in x
	 */
	public double getY(double x) {
		// Each piece is half-open [a, b[, so a breakpoint belongs to the piece on its right; for
		// example getY(-5.5) is 5*sin(-5.5) + 1.
		if (x < -5.5)
			return 5. * Math.sin(x);
		else if (-5.5 <= x && x < -4.5)
			return 5. * Math.sin(x) + 1;
		else if (-4.5 <= x && x < -3.5)
			return 5. * Math.sin(x);
		else if (-3.5 <= x && x < -2.5)
			return 5. * Math.sin(x) + 1;
		else if (-2.5 <= x && x < -1.5)
			return 5. * Math.sin(x);
		else if (-1.5 <= x && x < -0.5)
			return 5. * Math.sin(x) + 1;
		else if (-0.5 <= x && x < 1.)
			return 5. * Math.sin(x);
		else if (1 <= x && x < 3)
			return 10. - 1 / 2. * Math.pow(x, 3);
		else
			return 1. / (x - 2.9);
	}

	/**
	 * Searchs the discontinuities of the function
	 * in the given range.
	 * 
	 * @param xRange the range in which we want
	 *        to find the discontinuities
	 * @return an array of the discontinuities in
	 *         <code>xRange</code>. Array might be
	 *         empty if the function is continuous on
	 *         the <code>xRange</code>
	 */
	public double[] getDiscontinuities(DoubleRange xRange) {
		// Must list the same boundaries as the branches of getY, in ascending order, so the result
		// also comes out ascending.
		double[] discontinuities =
		{ -5.5, -4.5, -3.5, -2.5, -1.5, -0.5, 1., 3. };
		// Sized for the case where every breakpoint falls in xRange, then trimmed to the iTmp
		// values found; gives an empty array when none match.
		double[] tmp = new double[discontinuities.length];
		int iTmp = 0;

		for (int i = 0; i < discontinuities.length; i++) {
			double d = discontinuities[i] + discontinuitiesOffset;
			if (xRange.isInRange(d)) {
				tmp[iTmp++] = d;
			}
		}
		double[] result = new double[iTmp];
		System.arraycopy(tmp, 0, result, 0, iTmp);

		return result;
	}

	/**
	 * Gets the integral of the function in the given range.
	 * In fact, this method is split in 4 "sub" parts:
	 * <ul>
	 * <li><code>5*sin(x)</code> integral</li>
	 * <li><code>+1</code> on three intervals</li>
	 * <li>polynom</li>
	 * <li><code>1/x</code> integral</li>
	 * </ul>
	 * 
	 * @param xRange the range in which you want to integrate the function
	 * @param tolerance the tolerance to be used in the integration
	 * @return the definite integral
	 */
	public double getIntegral(DoubleRange xRange, double tolerance) {
		// These ranges mirror the pieces of getY; the sine range covers all x below 1, and the +1
		// steps are added on top of it separately.
		double sinRangeRight = 1.;
		DoubleRange sinRange =
			new DoubleRange(Double.NEGATIVE_INFINITY, sinRangeRight);

		double plusOneRange11 = -5.5;
		double plusOneRange12 = -4.5;
		DoubleRange plusOneRange1 =
			new DoubleRange(plusOneRange11, plusOneRange12);

		double plusOneRange21 = -3.5;
		double plusOneRange22 = -2.5;
		DoubleRange plusOneRange2 =
			new DoubleRange(plusOneRange21, plusOneRange22);

		double plusOneRange31 = -1.5;
		double plusOneRange32 = -0.5;
		DoubleRange plusOneRange3 =
			new DoubleRange(plusOneRange31, plusOneRange32);

		double polynomialRangeLeft = 1;
		double polynomialRangeRight = 3.;
		DoubleRange polynomialRange =
			new DoubleRange(polynomialRangeLeft, polynomialRangeRight);

		double overXRangeLeft = 3.;
		double overXRangeRight = Double.POSITIVE_INFINITY;
		DoubleRange overXRange =
			new DoubleRange(overXRangeLeft, overXRangeRight);

		double result = 0;

		// 5*sin(x)
		DoubleRange intSinus = sinRange.intersection(xRange);
		if (!intSinus.isEmpty()) {
			// The antiderivative of 5*sin(x) is -5*cos(x), so over [a, b] the integral is 5*(cos a
			// - cos b); over [0, pi/2] that is 5.
			result += 5.
					* (Math.cos(intSinus.getMin()) - Math.cos(intSinus.getMax()));
		}

		// + 1 on 3 integration intervals
		DoubleRange intPlusOne1 = plusOneRange1.intersection(xRange);
		DoubleRange intPlusOne2 = plusOneRange2.intersection(xRange);
		DoubleRange intPlusOne3 = plusOneRange3.intersection(xRange);
		if (!intPlusOne1.isEmpty()) {
			// A constant 1 integrates to the length of the overlap; [-5, -4] overlaps the first
			// step on [-5, -4.5], adding 0.5.
			result += 1 * intPlusOne1.length();
		}
		if (!intPlusOne2.isEmpty()) {
			result += 1 * intPlusOne2.length();
		}
		if (!intPlusOne3.isEmpty()) {
			result += 1 * intPlusOne3.length();
		}

		// 10 - 1/2*x^3
		DoubleRange intPoly = polynomialRange.intersection(xRange);
		if (!intPoly.isEmpty()) {
			double a = intPoly.getMin();
			double b = intPoly.getMax();

			// The antiderivative is 10x - x^4/8; over [1, 3] this gives 19.875 - 9.875 = 10.
			result +=
				10 * b - 10 * a - 1 / 8. * Math.pow(b, 4)
						+ 1 / 8. * Math.pow(a, 4);
		}

		// 1/(x-2.9)
		DoubleRange intOverX = overXRange.intersection(xRange);
		if (!intOverX.isEmpty()) {
			double a = intOverX.getMin();
			double b = intOverX.getMax();

			// Equals ln((b-2.9)/(a-2.9)) because the factor 10 cancels; over [3, 4] it gives
			// ln(11) - ln(1), about 2.398.
			result += Math.log(10 * b - 29) - Math.log(10 * a - 29);
		}

		return result;
	}

	/**
	 * Gets all the y corresponding to the given x.
	 * If in the i(th) index of the array, there's an
	 * <code>Not a Number</code>, it means that the function was
	 * undefined in the i(th) point of the given x array.
	 * 
	 * @param x the values from where we want the result
	 * @return the y related to the x values.
	 */
	public double[] getYs(double[] x) {
		// One y for each x, in the same order; an empty input gives an empty result.
		double[] result = new double[x.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = getY(x[i]);
		}

		return result;
	}

	/**
	 * Gets the allowed values of x. It is not
	 * intended to be computed for the function
	 * but more as an input value to ensure the
	 * successful evaluation of the function.
	 * 
	 * @param considerTheoricalValuesOnly <code>true</code>
	 *        if we want to consider the theorical
	 *        value instead than the real one
	 * @return the allowed values of x
	 *         related to the function
	 */
	public DoubleRange getXRange(boolean considerTheoricalValuesOnly) {
		return DoubleRange.INFINITY;
	}

	/**
	 * Gets the available values of x. It is not
	 * intended to be computed for the function
	 * but more as an input value to ensure the
	 * successful evaluation of the function. It
	 * is different from the allowed values because
	 * it's stored in a special structure, more
	 * efficient to handle values such as integers
	 * series.
	 * 
	 * @return the available values of x
	 *         related to the function
	 */
	public FunctionVariableValues getXAvailableValues() {
		return FunctionVariableValues.FULL;
	}

	/**
	 * Gets the y range covered by the function for
	 * the given <code>DoubleRange</code> in x.
	 * Passing a discrete <code>xValues</code>
	 * range is undefined.
	 * 
	 * @param xValues the range of x values to feed
	 *        the function to
	 * @param considerTheoricalValuesOnly <code>true</code>
	 *        if we want to consider the theorical
	 *        value instead than the real one
	 */
	public DoubleRange getYRange(
		DoubleRange xValues,
		boolean considerTheoricalValuesOnly) {
			// A fixed bound, whatever the arguments: the sine pieces stay in [-5, 6], the
			// polynomial in ]-3.5, 9.5] and the 1/(x-2.9) piece in ]0, 10].
			return new DoubleRange(-5.,10.);
	}
}
