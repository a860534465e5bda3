package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;
import janus.math.Stats;

/**
 * Represents a linear combination of a set of
 * <code>Function</code>.
 */
public class LinearCombinationFunction extends CompositeFunction {

	/**
	 * The serial ID
	 */
	public final static long serialVersionUID = 5350643909130537284L;

	/**
	 * The constant to be added to the addtion
	 */
	private double constant;

	/**
	 * The coefficients to bind to the <code>Function</code>
	 */
	private double[] coefs;

	/**
	 * <code>true</code> if we are allowed to do the 
	 * operation if one operand is defined else if all 
	 * of them.
	 */
	private boolean performOnUnion;

	/**
	 * If a function is not defined and needs to be set
	 * to another value, that's the one.
	 */
	private double outsideValue;

	/**
	 * Creates the <code>LinearCombinationFunction</code>
	 * with a constant and all the <code>Function</code>.
	 * If at least one fails to give a value when queried,
	 * then the value returned by the <code>LinearCombinationFunction</code>
	 * will be <code>Not a Number</code>.
	 * 
	 * @param constant the constant to be added to all the <code>Function</code>.
	 * @param subFunctions the that are to be summed
	 * @param coefs the coefficients of each <code>Function</code>. Hence,
	 *        <code>subFunctions.length</code> &equals; <code>coefs.length</code>
	 */
	public LinearCombinationFunction(
		double constant,
		Function[] subFunctions,
		double[] coefs) {
		// Every sub function must be defined for a value; outsideValue is never read in this mode.
		this(constant, subFunctions, coefs, false, Double.NaN);
	}

	/**
	 * Creates the <code>LinearCombinationFunction</code>
	 * with a constant and all the <code>Function</code>.
	 * 
	 * @param constant the constant to be added to all the <code>Function</code>.
	 * @param subFunctions the that are to be summed
	 * @param coefs the coefficients of each <code>Function</code>. Hence,
	 *        <code>subFunctions.length</code> &equals; <code>coefs.length</code>
	 * @param performOnUnion <code>true</code> if we are allowed to do the 
	 *        operation if one operand is defined else if all of them
	 * @param outsideValue if a function is not defined and needs to be set to another value
	 */
	public LinearCombinationFunction(
		double constant,
		Function[] subFunctions,
		double[] coefs,
		boolean performOnUnion,
		double outsideValue) {
		super(subFunctions);
		// At least one sub function is needed because getYs reads and returns fYs[0].
		Assertion.verify(
			subFunctions.length > 0,
			"LinearCombinationFunction : no sub functions !");
		Assertion.verify(
			subFunctions.length == coefs.length,
			"LinearCombinationFunction : subFunctions.length != coefs.length !");

		this.constant = constant;
		// The array is stored as given, so later changes made by the caller to its elements change
		// every result.
		this.coefs = coefs;
		this.performOnUnion = performOnUnion;
		this.outsideValue = outsideValue;
	}

	/**
	 * Gets the available values of the variable in x for this function.
	 * 
	 * @param query the optional settings and parameters
	 *        to query the function
	 * @return the available values of this variable
	 */
	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		return super.getVariableAvailableValues(query, performOnUnion);
	}
	
	/**
	 * Gets the range of available values of the variable in x for this function.
	 * 
	 * @param query the optional settings and parameters
	 *        to query the function
	 * @return the range of available values of this variable
	 */
	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		return super.getVariableRange(query, performOnUnion);
	}

	/**
	 * @return if the function is defined in x
	 */
	public boolean isDefined(Parameters p) {
		// Every sub function is queried, with no early exit, so that both the union and the
		// all-defined rule can be decided afterwards.
		boolean atLeastOneDefined = false;
		boolean allDefined = true;

		boolean[] fY = new boolean[subFunctions.length];
		for (int iOp = 0; iOp < subFunctions.length; iOp++) {
			fY[iOp] = subFunctions[iOp].isDefined(p);
			if (!fY[iOp]) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		if (performOnUnion) {
			return atLeastOneDefined;
		} else {
			return allDefined;
		}
	}

	/**
	 * If we consider that all the <code>Function</code>
	 * don't return <code>Not a Number</code> they return <code>r1</code>,
	 * <code>r2</code>, ..., <code>rn</code> respectively, then the result of
	 * this function will be : 
	 * <div align="center"><code>constant + coefs[0]*r1 + ... + coefs[n-1]*rn</code></div>.
	 * If one of the <code>Function</code> returns a <code>Not a Number</code>,
	 * the result is <code>Not a Number</code>, unless the operation is
	 * performed on the union, in which case <code>outsideValue</code> is used instead.
	 * 
	 * @param p the input parameters we need to compute the y value
	 * @return the result or <code>Not a Number</code>
	 */
	public double getY(Parameters p) {
		boolean atLeastOneDefined = false;
		boolean allDefined = true;

		// All values are gathered first because either mode needs to know about every NaN before
		// anything is summed.
		double[] fY = new double[subFunctions.length];
		for (int iOp = 0; iOp < subFunctions.length; iOp++) {
			fY[iOp] = subFunctions[iOp].getY(p);
			if (Double.isNaN(fY[iOp])) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		if (performOnUnion) {
			if (atLeastOneDefined) {
				double result = constant;
				for (int iOp = 0; iOp < subFunctions.length; iOp++) {
					if (Double.isNaN(fY[iOp])) {
						// An undefined operand is replaced before scaling. With constant 1, coefs
						// {2, 3}, values {4, NaN} and outsideValue 0, the result is 1 + 8 + 0 = 9.
						// If outsideValue is NaN, the result is NaN.
						fY[iOp] = outsideValue;
					}
					fY[iOp] *= coefs[iOp];
					result += fY[iOp];
				}

				return result;
			} else {
				return Double.NaN;
			}
		} else {
			if (allDefined) {
				double result = constant;
				for (int iOp = 0; iOp < subFunctions.length; iOp++) {
					fY[iOp] *= coefs[iOp];
					result += fY[iOp];
				}

				return result;
			} else {
				return Double.NaN;
			}
		}
	}

	/**
	 * In this case, we assume that the <code>xValues</code> are the same
	 * as the <code>xValues</code> for the operand and that will set 
	 * the maximum number of <code>yValues</code> needed.
	 * 
	 * @param values the input parameters in which we will get the results
	 *        at each position and in each parameter
	 */
	public double[] getYs(ParametersSet values) {
		// Assumes every sub function returns as many values as the first one. The arrays they
		// return are modified in place.
		double[][] fYs;
		fYs = new double[subFunctions.length][];
		for (int iOp = 0; iOp < subFunctions.length; iOp++) {
			fYs[iOp] = subFunctions[iOp].getYs(values);
		}

		for (int i = 0; i < fYs[0].length; i++) {
			boolean atLeastOneDefined = false;
			boolean allDefined = true;

			for (int iOp = 0; iOp < subFunctions.length; iOp++) {
				if (Double.isNaN(fYs[iOp][i])) {
					allDefined = false;
				} else {
					atLeastOneDefined = true;
				}
			}

			if (performOnUnion) {
				if (atLeastOneDefined) {
					// fYs[0] serves as the accumulator, so the first operand is scaled and the
					// constant is added once here. The loop below then adds the other operands
					// starting from index 1.
					if (Double.isNaN(fYs[0][i])) {
						fYs[0][i] = outsideValue;
					}
					fYs[0][i] *= coefs[0];
					fYs[0][i] += constant;
					for (int iOp = 1; iOp < subFunctions.length; iOp++) {
						if (Double.isNaN(fYs[iOp][i])) {
							fYs[iOp][i] = outsideValue;
						}
						fYs[iOp][i] *= coefs[iOp];
						fYs[0][i] += fYs[iOp][i];
					}
				} else {
					fYs[0][i] = Double.NaN;
				}
			} else {
				if (allDefined) {
					fYs[0][i] *= coefs[0];
					fYs[0][i] += constant;
					for (int iOp = 1; iOp < subFunctions.length; iOp++) {
						fYs[iOp][i] *= coefs[iOp];
						fYs[0][i] += fYs[iOp][i];
					}
				} else {
					fYs[0][i] = Double.NaN;
				}
			}
		}

		return fYs[0];
	}

	/**
	 * @param query the optional settings to do the integral calculus
	 * @param range the range on which the function is integrated
	 * @param tolerance the tolerance to be used in the integration
	 * @throws NonConvergentIntegralException 
	 */
	public double getIntegral(
		VariableValuesFunctionQuery query,
		DoubleRange range,
		double tolerance) throws NonConvergentIntegralException {
		boolean atLeastOneDefined = false;
		boolean allDefined = true;

		double[] fY = new double[subFunctions.length];
		// Any NonConvergentIntegralException thrown by a sub function propagates unchanged.
		for (int iOp = 0; iOp < subFunctions.length; iOp++) {
			fY[iOp] = subFunctions[iOp].getIntegral(query, range, tolerance);
			if (Double.isNaN(fY[iOp])) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		if (performOnUnion) {
			if (atLeastOneDefined) {
				// The constant contributes constant * range length; with constant 2 on [0, 3] that
				// term is 6.
				double[] terms = new double[subFunctions.length + 1];
				for (int iOp = 0; iOp < subFunctions.length; iOp++) {
					if (Double.isNaN(fY[iOp])) {
						fY[iOp] = outsideValue * range.length();
					}
					terms[iOp] = fY[iOp] * coefs[iOp];
				}
				terms[subFunctions.length] =
					constant * range.length();

				return Stats.sum(terms);
			} else {
				return Double.NaN;
			}
		} else {
			if (allDefined) {
				double[] terms = new double[subFunctions.length + 1];
				for (int iOp = 0; iOp < subFunctions.length; iOp++) {
					terms[iOp] = fY[iOp] * coefs[iOp];
				}
				terms[subFunctions.length] =
					constant * range.length();

				return Stats.sum(terms);
			} else {
				return Double.NaN;
			}
		}
	}
}
