package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;

/**
 * The class for products of functions.
 */
public class ProductFunction extends CompositeFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The coefficient.
	 * @serial
	 */
	private double coef;

	/**
	 * Should perform the product if at least one sub function is defined ?
	 * @serial
	 */
	private boolean performOnUnion;

	/**
	 * The value to use when one of the sub-functions is undefined for a combination of variables but the other ones are defined.
	 * It is used only when {@link #performOnUnion} is <CODE>true</CODE>.
	 * @serial
	 */
	private double outsideValue;

	/**
	 * Creates a new product function.
	 * @param subFunctions the sub-functions.
	 * @param coef the coefficient.
	 */
	public ProductFunction (Function[] subFunctions,
				double coef) {
		super(subFunctions);
		// A product needs at least one factor, because the result starts from the first
		// sub-function's value.
		Assertion.verify (subFunctions.length > 0, "ProductFunction : no sub functions !");
		this.coef = coef;
		this.performOnUnion = false;
		this.outsideValue = Double.NaN;
	}

	/**
	 * Creates a new product function which is performed if at least one sub function is defined.
	 * @param subFunctions the sub-functions.
	 * @param coef the coefficient.
	 * @param outsideValue the value to use when one of the sub-functions is undefined for a combination of variables but the other ones are defined.
	 */
	public ProductFunction (Function[] subFunctions,
				double coef, double outsideValue) {
		super(subFunctions);
		Assertion.verify (subFunctions.length > 0, "ProductFunction : no sub functions !");
		this.coef = coef;
		this.performOnUnion = true;
		this.outsideValue = outsideValue;
	}

	/**
	 * Creates a new product function.
	 * @param f the function.
	 * @param coef the coefficient.
	 */
	public ProductFunction (Function f,
				double coef) {
		// No length check is needed here, since the array always holds exactly one function.
		super(new Function[]{f});
		this.coef = coef;
		this.performOnUnion = false;
		this.outsideValue = Double.NaN;
	}

	/** @see CompositeFunction#getVariableAvailableValues(VariableValuesFunctionQuery) */
	@Override
	public FunctionVariableValues getVariableAvailableValues (VariableValuesFunctionQuery query) {
		return super.getVariableAvailableValues(query, performOnUnion);
	}

	/** @see CompositeFunction#getVariableRange(VariableValuesFunctionQuery) */
	@Override
	public DoubleRange getVariableRange (VariableValuesFunctionQuery query) {
		return super.getVariableRange(query, performOnUnion);
	}

	/** @see Function#isDefined(Parameters) */
	@Override
	public boolean isDefined (Parameters params) {
		boolean atLeastOneDefined = false, allDefined = true;

		// The per-function flags are kept in an array, but only the two running flags decide the
		// result.
		final boolean[] fY = new boolean[this.subFunctions.length];
		for (int iOp = 0; iOp < this.subFunctions.length; iOp++) {
			fY[iOp] = this.subFunctions[iOp].isDefined(params);
			if (!fY[iOp]) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		// In union mode one defined factor is enough, and the undefined ones take outsideValue in
		// getY and getYs.
		if (performOnUnion) {
			return atLeastOneDefined;
		} else {
			return allDefined;
		}
	}

	/** @see Function#getY(Parameters) */
	@Override
	public double getY (Parameters params) {
		boolean atLeastOneDefined = false, allDefined = true;

		final double[] fY = new double[this.subFunctions.length];
		for (int iOp = 0; iOp < this.subFunctions.length; iOp++) {
			fY[iOp] = this.subFunctions[iOp].getY(params);
			if (Double.isNaN(fY[iOp])) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		if (performOnUnion) {
			if (atLeastOneDefined) {
				// A NaN factor is replaced by outsideValue before multiplying. Example: with coef
				// 2, values {3, NaN} and outsideValue 1, the result is 2*3*1 = 6.
				if (Double.isNaN(fY[0])) {fY[0] = this.outsideValue;}
				double result = fY[0] * this.coef;
				for (int iOp = 1; iOp < this.subFunctions.length; iOp++) {
					if (Double.isNaN(fY[iOp])) {fY[iOp] = this.outsideValue;}
					result *= fY[iOp];
				}
				return result;
			} else {
				// If every factor is NaN the result stays undefined, even in union mode.
				return Double.NaN;
			}
		} else {
			// In intersection mode any NaN factor makes the whole product NaN.
			if (allDefined) {
				double result = fY[0] * this.coef;
				for (int iOp = 1; iOp < this.subFunctions.length; iOp++) {
					result *= fY[iOp];
				}
				return result;
			} else {
				return Double.NaN;
			}
		}
	}

	/** @see Function#getYs(ParametersSet) */
	@Override
	public double[] getYs (ParametersSet values) {
		final double[][] fYs = new double[this.subFunctions.length][];

		for (int iOp = 0; iOp < this.subFunctions.length; iOp++) {
			fYs[iOp] = this.subFunctions[iOp].getYs(values);
		}
		// The result is accumulated in place in the first sub-function's array, so every row of
		// fYs must be at least as long as fYs[0].
		for (int i = 0; i < fYs[0].length; i++) {
			boolean atLeastOneDefined = false, allDefined = true;

			for (int iOp = 0; iOp < this.subFunctions.length; iOp++) {
				if (Double.isNaN(fYs[iOp][i])) {
					allDefined = false;
				} else {
					atLeastOneDefined = true;
				}
			}

			if (performOnUnion) {
				if (atLeastOneDefined) {
					if (Double.isNaN(fYs[0][i])) {fYs[0][i] = this.outsideValue;}
					fYs[0][i] *= this.coef;
					for (int iOp = 1; iOp < this.subFunctions.length; iOp++) {
						if (Double.isNaN(fYs[iOp][i])) {fYs[iOp][i] = this.outsideValue;}
						fYs[0][i] *= fYs[iOp][i];
					}
				} else {
					fYs[0][i] = Double.NaN;
				}
			} else {
				if (allDefined) {
					fYs[0][i] *= this.coef;
					for (int iOp = 1; iOp < this.subFunctions.length; iOp++) {
						fYs[0][i] *= fYs[iOp][i];
					}
				} else {
					fYs[0][i] = Double.NaN;
				}
			}
		}

		// The returned array is the one the first sub-function produced, overwritten row by row.
		return fYs[0];
	}

}
