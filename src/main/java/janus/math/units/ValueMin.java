/*
 * Lower bound printed as "> min". It reports itself as neither empty nor a range, so callers reach
 * the bound through getValue, and getRange gives a single-point range at min. Scaling, conversion
 * and zero stripping each wrap the changed bound in a new ValueMin.
 */
package janus.math.units;

import java.text.DecimalFormat;

public class ValueMin extends AbstractValue {

	
    public static final long serialVersionUID = 5350643909130537284L;


	private Value min;

	public ValueMin(Value min) {
		this.min = min;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ValueMin))
			return false;
		ValueMin other = (ValueMin) o;
		return min.equals(other.min);
	}

	public int hashCode() {
		return min.hashCode();
	}

	public String toString() {
		return "> "+min.toString();
	}

	public String toString(DecimalFormat df) {
		return "> "+min.toString(df);
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isRange() {
		return false;
	}

	public ValueRange getRange() {
		return new ValueRange(min);
	}

	public Value getValue() {
		return min;
	}

	public AbstractValue scalMult(double coef) {
		return new ValueMin(min.multiply(coef));
	}

	public AbstractValue convertTo(Unit u) {
		return new ValueMin(min.convertToValue(u));
	}
	
	public AbstractValue stripTrailingZeroes() {
		return new ValueMin((Value)min.stripTrailingZeroes());
	}

}
