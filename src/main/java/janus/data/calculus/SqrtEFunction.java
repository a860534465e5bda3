package janus.data.calculus;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.math.DoubleRange;

/**
 * The class for functions where f(X) = sqrt(X) and X >= 0.
 */
public class SqrtEFunction extends SingleVarFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Creates a new function sqrt(E) where E is the reference variable for the function.
	 */
	public SqrtEFunction () {
		this (Variable.E);
	}

	/**
	 * Creates a new function sqrt(X).
	 * @param v the variable used by this function.
	 */
	public SqrtEFunction (Variable v) {
		super(v);
	}

	/** @see SingleVarFunction#isDefined(double) */
	@Override
	public boolean isDefined (double xValue) {
		return xValue >= 0;
	}

	/** @see janus.data.SingleVarFunction#getY(double) */
	@Override
	public double getY (double xValue) {
		// Negative inputs give NaN, which matches isDefined. NaN input also gives NaN, because the
		// comparison is false.
		return xValue >= 0 ? Math.sqrt(xValue) : Double.NaN;
	}

	/** @see janus.data.SingleVarFunction#getYs(double[]) */
	@Override
	public double[] getYs (double[] xValues) {
		final double[] result = new double[xValues.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = xValues[i] >= 0 ? Math.sqrt(xValues[i]) : Double.NaN;
		}

		return result;
	}

	/** @see SingleVarFunction#getXRange(boolean) */
	@Override
	public DoubleRange getXRange (boolean onlyPositiveValues) {
		// The x range is the same whether or not onlyPositiveValues is set.
		return DoubleRange.POSITIVE_INFINITY;
	}

	/** @see janus.data.SingleVarFunction#getYRange(janus.math.DoubleRange, boolean) */
	@Override
	public DoubleRange getYRange (DoubleRange xRange, boolean onlyPositiveValues) {
		// Only the non-negative part of the range matters. Because sqrt is increasing, the ends
		// map directly: [-4, 9] gives [0, 3].
		final DoubleRange r = xRange.positivePart();

		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			return new DoubleRange(Math.sqrt(r.getMin()), Math.sqrt(r.getMax()));
		}
	}

	/** @see SingleVarFunction#getIntegral(DoubleRange integrationRange, double precision) */
	@Override
	public double getIntegral (DoubleRange integrationRange, double precision) {
		final DoubleRange r = integrationRange.positivePart();

		if (r.isEmpty()) {
			// A range lying entirely below zero has no defined part, so the result is NaN rather
			// than 0.
			return Double.NaN;
		} else if (r.isPoint()) {
			return 0;
		} else {
			final double a = r.getMin(), b = r.getMax();

			// This uses the antiderivative (2/3)x^(3/2). Example: over [0, 4] it gives (2/3)*8,
			// about 5.33.
			return (2./3) * (Math.pow(b, 3./2) - Math.pow(a, 3./2));
		}
	}

 	/** @see janus.data.SingleVarFunction#getXAvailableValues() */
 	@Override
	public FunctionVariableValues getXAvailableValues () {
 		return new FunctionVariableValues(DoubleRange.POSITIVE_INFINITY);
 	}

}
