package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;

/**
 * The class for ratios of functions.
 */
public class RatioFunction extends CompositeFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The coefficient.
	 * @serial
	 */
	private double coef;

	/**
	 * Should perform the ratio if at least one sub function is defined ?
	 * @serial
	 */
	private boolean performOnUnion;

	/**
	 * The value to use when one of the sub-functions is undefined for a combination of variables but the other one is defined.
	 * It is used only when {@link #performOnUnion} is <CODE>true</CODE>.
	 * @serial
	 */
	private double outsideValue;

	/**
	 * Creates a new ratio function.
	 * @param coef the coefficient.
	 * @param denominator the denominator.
	 */
	public RatioFunction (double coef,
				Function denominator) {
		// With a single sub-function it is the denominator, and the value is coef / d.
		// performOnUnion is ignored on that path.
		super(new Function[]{denominator});
		this.coef = coef;
		this.performOnUnion = false;
		this.outsideValue = Double.NaN;
	}

	/**
	 * Creates a new ratio function.
	 * @param numerator the numerator.
	 * @param denominator the denominator.
	 * @param coef the coefficient.
	 */
	public RatioFunction (Function numerator, Function denominator,
				double coef) {
		super(new Function[]{numerator, denominator});
		this.coef = coef;
		this.performOnUnion = false;
		this.outsideValue = Double.NaN;
	}

	/**
	 * Creates a new ratio function which is defined if at least only one subfunction is defined.
	 * @param numerator the numerator.
	 * @param denominator the denominator.
	 * @param coef the coefficient.
	 * @param outsideValue the value to use when one of the sub-functions is undefined for a combination of variables but the other one is defined.
	 */
	public RatioFunction (Function numerator, Function denominator,
				double coef, double outsideValue) {
		super(new Function[]{numerator, denominator});
		this.coef = coef;
		this.performOnUnion = true;
		this.outsideValue = outsideValue;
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

		final boolean[] fY = new boolean[this.subFunctions.length];
		for (int iOp = 0; iOp < this.subFunctions.length; iOp++) {
			fY[iOp] = this.subFunctions[iOp].isDefined(params);
			if (!fY[iOp]) {
				allDefined = false;
			} else {
				atLeastOneDefined = true;
			}
		}

		// In union mode isDefined can be true where getY still returns NaN, because the
		// denominator may be zero.
		if (performOnUnion) {
			return atLeastOneDefined;
		} else {
			return allDefined;
		}
	}

	/** @see janus.data.Function#getY(janus.data.Parameters) */
	@Override
	public double getY (Parameters params) {
		if (this.subFunctions.length == 2) {
			double n = this.subFunctions[0].getY(params);
			double d = this.subFunctions[1].getY(params);
			boolean	atLeastOneDefined = (!Double.isNaN(n)) || (!Double.isNaN(d)),
				allDefined = (!Double.isNaN(n)) && (!Double.isNaN(d));

			if (performOnUnion) {
				if (atLeastOneDefined) {
					// Example: with n undefined, d = 4, coef 2 and outsideValue 1, the result is
					// 2*1/4 = 0.5.
					if (Double.isNaN(n)) {n = this.outsideValue;}
					if (Double.isNaN(d)) {d = this.outsideValue;}
					// A zero denominator gives NaN instead of an infinity. This can also happen
					// when outsideValue is 0 and replaces an undefined denominator.
					return (d == 0) ? Double.NaN : this.coef * n / d;
				} else {
					return Double.NaN;
				}
			} else {
				if (allDefined) {
					return (d == 0) ? Double.NaN : this.coef * n / d;
				} else {
					return Double.NaN;
				}
			}
		} else if (this.subFunctions.length == 1) {
			double d = this.subFunctions[0].getY(params);
			// When d is NaN, coef / d is NaN too, so an undefined denominator stays undefined
			// without an explicit check.
			return (d == 0) ? Double.NaN : this.coef / d;
		} else {
			// Only one or two operands are supported, and no constructor creates any other count.
			throw new RuntimeException(this.subFunctions.length + " operands");
		}
	}

	/** @see janus.data.Function#getYs(janus.data.ParametersSet) */
	@Override
	public double[] getYs (ParametersSet values) {
		if (this.subFunctions.length == 2) {
			double[]	n = this.subFunctions[0].getYs(values),
				d = this.subFunctions[1].getYs(values);

			// Both arrays must describe the same combinations. The numerator array is overwritten
			// with the ratios and returned.
			Assertion.verify (n.length == d.length, "RatioFunction.getYs : n.length != d.length");
			for (int i = 0; i < n.length; i++) {
				boolean	atLeastOneDefined = (!Double.isNaN(n[i])) || (!Double.isNaN(d[i])),
					allDefined = (!Double.isNaN(n[i])) && (!Double.isNaN(d[i]));

				if (performOnUnion) {
					if (atLeastOneDefined) {
						if (Double.isNaN(n[i])) {n[i] = this.outsideValue;}
						if (Double.isNaN(d[i])) {d[i] = this.outsideValue;}
						n[i] = (d[i] == 0) ? Double.NaN : this.coef * n[i] / d[i];
					} else {
						n[i] = Double.NaN;
					}
				} else {
					if (allDefined) {
						n[i] = (d[i] == 0) ? Double.NaN : this.coef * n[i] / d[i];
					} else {
						n[i] = Double.NaN;
					}
				}
			}

			return n;
		} else if (this.subFunctions.length == 1) {
			double[] d = this.subFunctions[0].getYs(values);

			for (int i = 0; i < d.length; i++) {
				// The denominator array is overwritten in place with coef / d[i] and returned.
				d[i] = (d[i] == 0) ? Double.NaN : this.coef / d[i];
			}

			return d;
		} else {
			throw new RuntimeException(this.subFunctions.length + " operands");
		}
	}

}
