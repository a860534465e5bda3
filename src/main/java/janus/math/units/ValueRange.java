/*
 * Closed interval of Values, or the empty interval, which is stored with both bounds null. A
 * constructor given min above max yields the empty state rather than failing. getMin, getMax and
 * getPointValue throw on an empty range, so callers test isEmpty first, while the set operations
 * return EMPTY or the other operand. Builder keeps a running min and max to find the smallest
 * range that covers everything added to it.
 */
package janus.math.units;

import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

public class ValueRange {

	public static class Builder {
		private Value currentMin = null;
		private Value currentMax = null;

		public Builder() {
		}

		/**
		 * Empty values are ignored and ranges add both their bounds. A ValueMax or ValueMin
		 * reports no range and adds its single bound, so adding "< 5" and "> 2" gives [2, 5].
		 */
		public void addInRange(AbstractValue v) {
			if (v.isEmpty())
				return;
			if (v.isRange()) {
				addInRange(v.getRange().getMin());
				addInRange(v.getRange().getMax());
			} else {
				Value sv = v.getValue();
				if (currentMin == null) {
					currentMin = sv;
				} else
					if (currentMin.compareTo(sv) > 0) {
						currentMin = sv;
					}
				if (currentMax == null) {
					currentMax = sv;
				} else
					if (currentMax.compareTo(sv) < 0) {
						currentMax = sv;
					}
			}
		}

		public void union(ValueRange r) {
			if (r.isEmpty())
				return;
			if (currentMin == null) {
				currentMin = r.getMin();
			} else
				if (currentMin.compareTo(r.getMin()) > 0) {
					currentMin = r.getMin();
				}
			if (currentMax == null) {
				currentMax = r.getMax();
			} else
				if (currentMax.compareTo(r.getMax()) < 0) {
					currentMax = r.getMax();
				}

		}

		/**
		 * Returns EMPTY if nothing was added.
		 */
		public ValueRange getResult() {
			if ((currentMin == null) || (currentMax == null)) {
				return EMPTY;
			} else {
				return new ValueRange(currentMin, currentMax);
			}
		}
	}

	public static final ValueRange EMPTY = new ValueRange();

	private Value min;

	private Value max;

	private ValueRange() {
		max = null;
		min = null;
	}
	
	public static ValueRange infinity(Unit unit) {
		return new ValueRange(Value.negativeInfinity(unit),Value.positiveInfinity(unit));
	}

	/**
	 * Ordering uses Value.compareTo; min equal to max gives a single-point range.
	 */
	public ValueRange(Value min, Value max) {
		if (min.compareTo(max) > 0) { // Empty range
			this.max = null;
			this.min = null;
		} else {
			this.min = min;
			this.max = max;
		}
	}

	public static ValueRange fromDoubleRange(DoubleRange dr, Unit unit) {
		if (dr.isEmpty())
			return EMPTY;
		else
			return new ValueRange(new DoubleValue(dr.getMin(), unit), new DoubleValue(
					dr.getMax(), unit));
	}

	/**
	 * Single-point range; no ordering check is needed.
	 */
	public ValueRange(Value v) {
		min = v;
		max = v;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ValueRange))
			return false;
		ValueRange other = (ValueRange) o;
		// Bounds are compared by homogeneous units and numeric value, so 1 m equals 100 cm here;
		// hashCode therefore uses only the signs of the bounds, which such equal bounds share.
		return ((min == null) ? (other.min == null) : ((other.min != null)
				&& min.getUnit().isHomogeneous(other.min.getUnit()) && (min
				.compareTo(other.min) == 0)))
				&& ((max == null) ? (other.max == null) : ((other.max != null)
						&& max.getUnit().isHomogeneous(other.max.getUnit()) && (max
						.compareTo(other.max) == 0)));
	}

	public int hashCode() {
		int result = 7;
		result = 31 * result + ((min == null) ? 0 : 2 + min.getSign());
		result = 31 * result + ((max == null) ? 0 : 2 + max.getSign());
		return result;
	}
	
	/**
	 * Comparison operator, applied firstly on min, then on max
	 */
	public static int compare(ValueRange range1, ValueRange range2) {
		// Ties on min are broken by max; getMin throws, so neither range may be empty.
		int min = Value.compare(range1.getMin(), range2.getMin());
		if (min!=0) return min;
		int max = Value.compare(range1.getMax(), range2.getMax());
		return max;
	}

	public boolean isEmpty() {
		return (min == null) || (max == null);
	}

	public Value getMin() {
		if (isEmpty())
			throw new IllegalStateException("Empty range");
		return min;
	}

	public Value getMax() {
		if (isEmpty())
			throw new IllegalStateException("Empty range");
		return max;
	}

	public DoubleRange doubleRange(Unit unit) {
		if (isEmpty())
			return DoubleRange.EMPTY;
		else
			return new DoubleRange(min.doubleValue(unit), max.doubleValue(unit));
	}

	public ValueRange scalMult(double coeff) {
		if (isEmpty())
			return this;
		return new ValueRange(min.multiply(coeff), max.multiply(coeff));
	}

	/**
	 * Returns intersection of range with positive half real line
	 */
	public ValueRange positivePart() {
		if (isEmpty())
			return this;
		// [-3, -1] gives EMPTY, [-3, 0] gives the point 0, and [-2, 5] gives [0, 5], with the zero
		// in max's unit.
		if (max.getSign() < 0)
			return EMPTY;
		if (max.getSign() == 0)
			return new ValueRange(max);
		if (min.getSign() < 0) {
			return new ValueRange(new BigDecimalValue(new BigDecimal("0"), max.getUnit()), max);
		}
		return this;
	}
	
	/**
	 * Covers any gap between the two ranges, so [1, 2] with [5, 6] gives [1, 6].
	 */
	public ValueRange union(ValueRange range) {
		if (isEmpty()) return range;
		if (range.isEmpty()) return this;
		Value newMin = min.compareTo(range.min)<0 ? min : range.min;
		Value newMax = max.compareTo(range.max)>0 ? max : range.max;
		if (newMin.compareTo(newMax)>0) {
			return EMPTY;
		}
		return new ValueRange(newMin,newMax);
	}
	
	/**
	 * Takes the larger min and the smaller max, so [1, 5] with [3, 8] gives [3, 5]; disjoint
	 * ranges give EMPTY.
	 */
	public ValueRange intersection(ValueRange range) {
	    if (isEmpty()) return EMPTY;
	    if (range.isEmpty()) return EMPTY;
	    Value newMin = min.compareTo(range.min)<0 ? range.min : min;
	    Value newMax = max.compareTo(range.max)>0 ? range.max : max;	    
		if (newMin.compareTo(newMax)>0) {
			return EMPTY;
		}
		return new ValueRange(newMin,newMax);
	}

	public boolean isPoint() {
		if (isEmpty())
			return false;
		return min.compareTo(max) == 0;
	}

	public Value getPointValue() {
		if (isEmpty())
			throw new IllegalStateException("Empty range");
		if (!isPoint())
			throw new IllegalStateException("Range not reduced to a point");
		return min;
	}

	/**
	 * A range argument must lie wholly inside this one; an empty value or an empty range is never
	 * inside.
	 */
	public boolean isInRange(AbstractValue value) {
		if (isEmpty())
			return false;
		if (value.isRange()) {
			ValueRange r = value.getRange();
			return (min.compareTo(r.getMin()) <= 0)
					&& (max.compareTo(r.getMax()) >= 0);
		} else if (value.isEmpty()) {
			return false;
		} else {
			Value v = value.getValue();
			return (min.compareTo(v) <= 0) && (max.compareTo(v) >= 0);
		}
	}

	public String toString() {
		if (isEmpty()) {
			return "[]";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(ValueFormat.format(min));
		sb.append(",");
		sb.append(ValueFormat.format(max));
		sb.append("]");
		return sb.toString();
	}

}
