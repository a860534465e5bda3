/*
 * Upper bound printed as "< max". It reports itself as neither empty nor a range, so callers reach
 * the bound through getValue, and getRange gives a single-point range at max. Scaling, conversion
 * and zero stripping each wrap the changed bound in a new ValueMax.
 */
package janus.math.units;

import java.text.DecimalFormat;

public class ValueMax extends AbstractValue {

	
    public static final long serialVersionUID = 5350643909130537284L;


	private Value max;

	public ValueMax(Value max) {
		this.max = max;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ValueMax))
			return false;
		ValueMax other = (ValueMax) o;
		return max.equals(other.max);
	}

	public int hashCode() {
		return max.hashCode();
	}

	public String toString() {
		return "< "+max.toString();
	}

	public String toString(DecimalFormat df) {
		return "< "+max.toString(df);
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isRange() {
		return false;
	}

	public ValueRange getRange() {
		return new ValueRange(max);
	}

	public Value getValue() {
		return max;
	}

	public AbstractValue scalMult(double coef) {
		return new ValueMax(max.multiply(coef));
	}

	public AbstractValue convertTo(Unit u) {
		return new ValueMax(max.convertToValue(u));
	}
	
	public AbstractValue stripTrailingZeroes() {
		return new ValueMax((Value)max.stripTrailingZeroes());
	}


}
