/*
 * Interval between two bounds, printed as "min - max". Because it reports itself as a range,
 * callers such as ValueFormat.formatBestUnit and ValueRange.Builder read it through getRange, and
 * getValue throws. Every transformation builds a new instance through the constructor, so the
 * homogeneity check runs again each time.
 */
package janus.math.units;

import java.text.DecimalFormat;

public class ValueMinMax extends AbstractValue {

	
    public static final long serialVersionUID = 5350643909130537284L;


	private Value min;

	private Value max;

	/**
	 * Rejects bounds in units that cannot be compared, such as metres against seconds; min above
	 * max is not rejected here.
	 */
	public ValueMinMax(Value min, Value max) {
		if (!min.getUnit().isHomogeneous(max.getUnit()))
			throw new IllegalArgumentException("min and max not homogeneous (min:"
					+ min.getUnit().getSymbol() + " max:" + max.getUnit().getSymbol());
		this.min = min;
		this.max = max;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ValueMinMax))
			return false;
		ValueMinMax other = (ValueMinMax) o;
		return min.equals(other.min) && max.equals(other.max);
	}

	public int hashCode() {
		// Weighting max by 7 usually changes the hash when the two bounds are swapped.
		return min.hashCode() + 7 * max.hashCode();
	}

	public String toString() {
		return min.toString() + " - " + max.toString();
	}

	public String toString(DecimalFormat df) {
		return min.toString(df) + " - " + max.toString(df);
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isRange() {
		return true;
	}

	public ValueRange getRange() {
		return new ValueRange(min, max);
	}

	public Value getValue() {
		throw new IllegalStateException("getValue for ValueMinMax");
	}

	public AbstractValue scalMult(double coef) {
		return new ValueMinMax(min.multiply(coef), max.multiply(coef));
	}
	public AbstractValue convertTo(Unit u) {
		return new ValueMinMax(min.convertToValue(u), max.convertToValue(u));
	}

	public AbstractValue stripTrailingZeroes() {
		return new ValueMinMax((Value)min.stripTrailingZeroes(),
				(Value)max.stripTrailingZeroes());
	}

}
