package janus.data;

import janus.math.DoubleRange;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A set of possible values for a variable. This set is the union of discrete values and ranges.
 */
 
public class FunctionVariableValues implements Serializable {
	// for serialization: do not modify this value!
	public static final long serialVersionUID = 5350643909130537284L;
	
	// ranges; never null
	// sorted and without intersection
	private DoubleRange[] ranges = new DoubleRange[0];
	// discrete values
	// sorted
	private double[] values;
	
	/**
	 * an empty instance (there is no possible value).
	 */	
	public static final FunctionVariableValues EMPTY = new FunctionVariableValues();
	/**
	 * an instance containing the infinite range.
	 */	
	public static final FunctionVariableValues FULL = new FunctionVariableValues(DoubleRange.INFINITY);
		
	/**
	 * constructor for an empty instance.
	 * (there is no possible value).
	 */	
	public FunctionVariableValues() {	
		this.ranges = new DoubleRange[0];
		this.values = new double[0];
	}

	
	/**
	 * constructor.
	 * @param values values. 
	 */	
	public FunctionVariableValues(double[] values) {
		this(new DoubleRange[0], values);
	}

	/**
	 * constructor.
	 * @param newRange the (single) range. 
	 */	
	public FunctionVariableValues(DoubleRange newRange) {
		this(new DoubleRange[] { newRange }, new double[0]);
	}		

	/**
	 * constructor.
	 * @param newRanges ranges (don't need to be disjoint). 
	 */	
	public FunctionVariableValues(DoubleRange[] newRanges) {
		this(newRanges, new double[0]);
	}	
	
	/**
	 * constructor.
	 * @param min minimum of the (single) range. 
	 * @param max maximum of the (single) range. 
	 */
	public FunctionVariableValues(double min, double max) {
		this(new DoubleRange[] { new DoubleRange(min, max) }, new double[0]);

	}

	/**
	 * constructor.
	 * @param min minimum of the (single) range. 
	 * @param max maximum of the (single) range. 
	 * @param values values (don't need to be disjoint from the (single) range).
	 */
	public FunctionVariableValues(double min, double max, double[] values) {
		this(new DoubleRange[] { new DoubleRange(min, max) }, values);
	
	}

	/**
	 * constructor.	 
	 * @param newRange the (single) range. 
	 * @param values values (don't need to be disjoint from the range).
	 */	
	public FunctionVariableValues(DoubleRange newRange, double[] values) {
		this(new DoubleRange[] { newRange }, values);
	}
			

	/**
	 * constructor.
	 * @param newRanges ranges (don't need to be disjoint). 
	 * @param newValues values (don't need to be disjoint from ranges).
	 */
	public FunctionVariableValues(DoubleRange[] newRanges, double[] newValues) {		
		// rearrangement of ranges and testing
		for (int i = 0 ; i < newRanges.length ; i++) {
			// Ranges are merged in one at a time through unionRanges, so the input order does not
			// matter and the stored ranges end up sorted with overlapping or touching ones joined.
			// Empty ranges are dropped.
			if (!newRanges[i].isEmpty()) { this.ranges = unionRanges(this.ranges, new DoubleRange[] { newRanges[i] }); }
		}
		
		// rearrangement of values
		double[] valuesTmp = new double[newValues.length];
		// Sort a copy so the caller's array is not reordered.
		System.arraycopy(newValues, 0, valuesTmp, 0, newValues.length);
		Arrays.sort(valuesTmp);		
		
		int nbDuplicates = 0;
		for (int i = 1 ; i < valuesTmp.length ; i++) {
			// Double.equals tells -0.0 from 0.0 and treats NaN as equal to NaN. So both signed
			// zeros are kept, and repeated NaNs collapse into one. Arrays.sort has already put
			// -0.0 before 0.0 and NaN last.
			if (new Double(valuesTmp[i]).equals(new Double(valuesTmp[i-1]))) {
				nbDuplicates++; 
			}
		}		
		this.values = new double[valuesTmp.length-nbDuplicates];		

		if (nbDuplicates <= 0) {
			System.arraycopy(valuesTmp, 0, this.values, 0, valuesTmp.length);
		} else {
			// Duplicates exist here, so valuesTmp has at least two elements and index 0 is valid.
			this.values[0] = valuesTmp[0];	
			int iValues = 1;	
			for (int i = 1 ; i < valuesTmp.length ; i++) {			
				if (!new Double(valuesTmp[i]).equals(new Double(valuesTmp[i-1]))) {
					this.values[iValues++] = valuesTmp[i];
				}
			}			
		}
		
		// When ranges exist, each value is also merged into the ranges as a point range. A value
		// outside every range then appears there as its own point, while this.values still holds
		// all the values.
		if (this.ranges.length > 0) {			
			for (int i = 0 ; i < this.values.length ; i++) { 
				this.ranges = unionRanges(this.ranges, new DoubleRange[] { new DoubleRange(values[i]) }); 
			}
		}
	}
	
	/**
	 * equality test. 
	 * @param o the object to compare with
	 * @return true if o is equal to this
	 */	
	public boolean equals(Object o) {
		if (!(o instanceof FunctionVariableValues)) { return false; }
		FunctionVariableValues other = (FunctionVariableValues)o;				
		// Arrays.equals on double arrays compares like Double.equals, so 0.0 and -0.0 differ here.
		// hashCode below uses the same doubleToLongBits bits to stay consistent.
		return ((Arrays.equals(ranges, other.ranges)) && (Arrays.equals(values, other.values)));
	}
	
	
	/**
	 * @return a element of this set, NaN if this set is empty. 
	 */	
	public double chooseAValue() {
		
		if (this.isEmpty()) { return Double.NaN; }
		
		// With ranges only, pick from the first range: the midpoint when both ends are finite,
		// e.g. [2,6] gives 4; the finite end when one end is infinite; 0.0 for the whole line.
		if ((ranges.length > 0) && (values.length <= 0)) {
			double min = ranges[0].getMin();
			double max = ranges[0].getMax();	
			if ((!Double.isInfinite(min)) && (!Double.isInfinite(max))) {
				return (min+max)/2.0;
			} else if ((Double.isInfinite(min)) && (!Double.isInfinite(max))) {
				return max;
			} else if ((!Double.isInfinite(min)) && (Double.isInfinite(max))) {
				return min;
			} else if ((Double.isInfinite(min)) && (Double.isInfinite(max))) {
				return 0.0;
			}
		} 
		
		// With discrete values, take the middle one by index, e.g. 3 values give values[1].
		if (values.length > 0) {
			return values[values.length/2];
		} else {
			throw new IllegalStateException("not empty and cannot choose a value");
		}
	}

	public int hashCode() {
		int result = 0;
		// Addition ignores order, which fits because both arrays are kept sorted.
		for (int i = 0 ; i < ranges.length ; i++) { result+=ranges[i].hashCode(); }
		for (int i = 0 ; i < values.length ; i++) {	
			long v = Double.doubleToLongBits(values[i]);
			result += (int)(v ^ (v>>>32));
		}
		return result;
	}

	
	/**
	 * @return true if this set is empty (there is no possible value)
	 */	
	public boolean isEmpty() {
		return ((ranges.length <= 0) && (values.length <= 0));
	}
	
	/**
	 * test if a value is in this set (range test).	  
	 * @param d the value to test
	 * @return true if d is in this set. 
	 */	
	public boolean isValid(double d) {
		// testing ranges
		for (int i = 0 ; i < ranges.length ; i++) {
			if (ranges[i].isInRange(d)) {
				return true;
			} else if (ranges[i].getMin() > d) {
				break;
			}
		}
		
		// testing values
		if (d == 0.0) {
			int found = Arrays.binarySearch(values, -0.0);
			if (found >= 0) { return true; }
			found = Arrays.binarySearch(values, 0.0);
			if (found >= 0) { return true; }
			return false;
		} else {
			int found = Arrays.binarySearch(values, d);
			if (found >= 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	/**
	 * @return a string representation of this set. 
	 */	
	public String toString() {
		StringBuffer sb = new StringBuffer(); 

		// printing ranges
		for (int i = 0 ; i < ranges.length ; i++) {			
			if (i > 0) { sb.append(" U "); }
			String s = ranges[i].isPoint() ? String.valueOf(ranges[i].getMin()) : 
												new StringBuffer().append(String.valueOf(ranges[i].getMin())).append(",").
													append(String.valueOf(ranges[i].getMax())).toString();
			sb.append(new StringBuffer().append("[").append(s).append("]").toString());
		}
		
		// situation info for values
		if (values.length > 0) {
			sb.append(new StringBuffer().append(", ").append(values.length).toString());
			sb.append(" value");

			sb.append(values.length > 1 ? "s" : "");
			if (ranges.length > 0) {
				if (values[0] < ranges[0].getMin()) { sb.append(new StringBuffer().append(" from ").append(values[0]).toString()); }
				if (values[values.length-1] > ranges[ranges.length-1].getMax()) { sb.append(new StringBuffer().append(" to ").append(values[values.length-1]).toString()); }
			} 
		}
		
		return sb.toString();
	}
	
	
	/**
	 * @return the smallest value contained in this set, NaN if the set is empty. 
	 */
	public double getMin() {
		// if there are ranges
		if (ranges.length > 0) {
			// if there are values
			if (values.length > 0) {
				// minimum between the minimum of the first range and the first value
				return Math.min(ranges[0].getMin(), values[0]); 
			// if there isn't any value
			} else {
				// the minimum of the first range
				return ranges[0].getMin();	
			}
		// if there aren't any range
		} else {
			// if there are values
			if (values.length > 0) {
				// the first value
				return values[0];	 
			// if there isn't any value
			} else {
				return Double.NaN;
			}		
		}
	}

	/**
	 * @return the highest value contained in this set, NaN if the set is empty.
	 */
	public double getMax() {
		// if there are ranges
		if (ranges.length > 0) {
			// if there are values
			if (values.length > 0) {
				// maximum between the maximum of the last range and the last value
				return Math.max(ranges[ranges.length-1].getMax(), values[values.length-1]); 
			// if there isn't any value
			} else {
				// the maximum of the last range
				return ranges[ranges.length-1].getMax();	
			}
		// if there aren't any range
		} else {
			// if there are values
			if (values.length > 0) {
				// the last value
				return values[values.length-1];	 
			// if there isn't any value
			} else {
				return Double.NaN;
			}
		}

	}

	
	/**
	 * @return a copy of the array of ranges 
	 */
	public DoubleRange[] getRanges() {
		DoubleRange[] result = new DoubleRange[ranges.length];
		// Only the array is new; the DoubleRange elements are shared with this instance.
		System.arraycopy(ranges, 0, result, 0, ranges.length);
		return result;
	}
	
	/**
	 * @return a copy of the array of values
	 */
	public double[] getValues() {
		double[] result = new double[values.length];
		System.arraycopy(values, 0, result, 0, values.length);
		return result;
	}
	
	// multiplication of the elements of this set by a constant
	// (the result is the single point x if x=0.0 or x=-0.0)
	public FunctionVariableValues scalarProduct(double x) {
		DoubleRange[] newRanges = new DoubleRange[0];
		double[] newValues = new double[0];
		Double X = new Double(x);
		// Double.equals is needed because -0.0 == 0.0 is true. A zero factor collapses the set to
		// that signed zero: a point range if there were ranges, a value if there were values.
		if (X.equals(new Double(-0.0))) {			
			if (ranges.length > 0) { newRanges = new DoubleRange[] { new DoubleRange(-0.0) }; }
			if (values.length > 0) { newValues = new double[] { -0.0 }; }
		} else if (X.equals(new Double(0.0))) {
			if (ranges.length > 0) { newRanges = new DoubleRange[] { new DoubleRange(0.0) }; }
			if (values.length > 0) { newValues = new double[] { 0.0 }; }
		} else {
			newRanges = new DoubleRange[ranges.length];
			for (int i = 0 ; i < ranges.length ; i++) {
				newRanges[i] = ranges[i].scalMult(x);
			}
			newValues = new double[values.length]; 
			for (int i = 0 ; i < values.length ; i++) {
				newValues[i] = values[i]*x;
			}
		}
		// A negative factor reverses the order, and the constructor re-sorts values and re-merges
		// ranges.
		return new FunctionVariableValues(newRanges, newValues);
	}

	/**
	 * intersection of this instance with an other instance.
	 * @param other the other instance
	 * @return the intersection of the two instances
	 */	
	public FunctionVariableValues intersection(FunctionVariableValues other) {		
		if (this.isEmpty()) {
			// Returns the empty operand itself, not a copy.
			return this;
		} else if (other.isEmpty()) {
			return other;
		} else {
			FunctionVariableValues result = new FunctionVariableValues();
			
			result.ranges = intersectionRanges(this.ranges, other.ranges);

			// With no ranges on either side, plain value matching is used. Otherwise each side
			// keeps its values that lie in the other side's ranges.
			if ((this.ranges.length == 0) && (other.ranges.length == 0)) {
				result.values = intersectionValues(this.values, other.values);
			} else {
				result.values = unionValues(intersectionValuesRanges(this.values, other.ranges),
						intersectionValuesRanges(other.values, this.ranges));
			}
			return result;
		}
	}
	
	// intersection between two arrays of DoublesRange
	// the arrays are sorted DoublesRange arrays
	private DoubleRange[] intersectionRanges(DoubleRange[] r1, DoubleRange[] r2) {						
		
		DoubleRange[] tmp = new DoubleRange[r1.length + r2.length];
		
		int j = 0;
		int k = 0;
		
		for (int i = 0 ; (i < r1.length) && (j < r2.length) ; i++) {
			double min = r1[i].getMin(); 
			double max = r1[i].getMax();
			
			// Skip r2 ranges that end before r1[i] starts.
			while ((j < r2.length) && (r2[j].getMax() < min)) { j++; } 

			boolean hasIntersected = false;
			// Every r2 range starting no later than r1[i] ends overlaps it.
			while ((j < r2.length) && (r2[j].getMin() <= max))	{
				tmp[k++] = r2[j].intersection(r1[i]);															
				j++;
				hasIntersected = true;
			}
			// Step back one, because the last overlapping r2 range may reach into the next r1
			// range too.
			if (hasIntersected) { j--; } 
		}
		
		DoubleRange[] result = new DoubleRange[k];
		System.arraycopy(tmp, 0, result, 0, k);
		
		return result; 
	}
	
	
	// intersection between two arrays of double
	// the arrays are sorted arrays of double
	private double[] intersectionValues(double[] v1, double[] v2) {	
		
		// k won't exceed smaller array size
		double[] tmp = new double[Math.max(v1.length, v2.length)];
		
		int i = 0;
		int j = 0;
		int k = 0;	
				
		while ((i < v1.length) && (j < v2.length)) {
			// NaN sorts last and matches nothing, so no further match is possible.
			if (Double.isNaN(v1[i]) || Double.isNaN(v2[j])) { break; }
			while ((i < v1.length) && (v1[i] < v2[j])) { i++; }	
			while ((j < v2.length) && (i < v1.length) && (v2[j] < v1[i])) { j++; }		

			while ((i < v1.length) && (j < v2.length) && (v1[i] == v2[j])) { 
				// == treats -0.0 and 0.0 as equal. Matching signs keep that zero, mixed signs give
				// 0.0, e.g. {-0.0} and {0.0} give {0.0}.
				if (v1[i] == 0.0) {
					if (new Double(v1[i]).equals(new Double(v2[j]))) {
						tmp[k++] = v1[i];
					} else {
						tmp[k++] = 0.0;
					}
				} else {						
					tmp[k++] = v2[j];
				}
				i++;
				j++;
			}		
		}
		
		double[] result = new double[k];
		System.arraycopy(tmp, 0, result, 0, k);

		return result; 
	}	


	// elements of values that are contained in one of the element of ranges
	// (values and ranges are sorted)
	private double[] intersectionValuesRanges(double[] v, DoubleRange[] r) {
		double[] tmp = new double[v.length];
		
		int i = 0;
		int k = 0;
				
		for (int j = 0 ; (i < v.length) && (j < r.length) ; j++) {
			// Skip values below the current range.
			while ((i < v.length) && (v[i] < r[j].getMin())) { i++; }
			// Skip ranges that end before the current value.
			while ((j < r.length) && (i < v.length) && (r[j].getMax() < v[i])) { j++; }
			while ((i < v.length) && (j < r.length) && (r[j].isInRange(v[i]))) { tmp[k++] = v[i]; i++; }		
			// Keep the current range when the next value lies before it.
			if ((i < v.length) && (j < r.length) && (v[i] < r[j].getMin())) { j--; }
		}
		
		double[] result = new double[k];
		System.arraycopy(tmp, 0, result, 0, k);

		return result; 
	}	
	
	/**
	 * union of this instance with an other instance.
	 * @param other the other instance
	 * @return the union of the two instances
	 */
	public FunctionVariableValues union(FunctionVariableValues other) {		
		if (this.isEmpty()) {
			// Returns the other operand itself, not a copy.
			return other;
		} else if (other.isEmpty()) {
			return this;
		} else {
			FunctionVariableValues result = new FunctionVariableValues();
			result.ranges = unionRanges(this.ranges, other.ranges);
			result.values = unionValues(this.values, other.values);
			return result;
		}
	}
	
	// union between two arrays of DoublesRange
	// the arrays are sorted DoublesRange arrays
	// overlapping ranges are merged
	private DoubleRange[] unionRanges(DoubleRange[] r1, DoubleRange[] r2) {
		DoubleRange[] tmp = new DoubleRange[r1.length + r2.length];

		int i = 0;
		int j = 0;
		int k = 0;
		
		while ((i < r1.length) || (j < r2.length))	 {		
			if (i >= r1.length) { while (j < r2.length) { tmp[k++] = r2[j++]; } }			
			else if (j >= r2.length) { while (i < r1.length) { tmp[k++] = r1[i++]; }	}		
			else {
				double min, max;
				// Start a merged range from whichever input has the lower minimum, so both inputs
				// must be sorted by minimum.
				if (r1[i].getMin() < r2[j].getMin()) {
					min = r1[i].getMin();
					max = r1[i].getMax();
					i++;
				} else {
					min = r2[j].getMin();
					max = r2[j].getMax();
					j++;
				}
				boolean go = true;
				// Repeat until neither array adds anything, since widening max with one array can
				// make the next range of the other overlap. Touching ranges join, e.g. [0,2] and
				// [2,5] give [0,5].
				while (go) {
					go = false; 
					if ((i < r1.length) && (max >= r1[i].getMin())) {
						max = Math.max(max, r1[i].getMax());
						i++;
						go = true;
					} 
					if ((j < r2.length) && (max >= r2[j].getMin())) {
						max = Math.max(max, r2[j].getMax());
						j++;
						go = true;
					}			
				}
				tmp[k] = new DoubleRange(min, max);			
				k++;
			}			
		}
		
		DoubleRange[] result = new DoubleRange[k]; 
		System.arraycopy(tmp, 0, result, 0, k);
		return result;

	}

	// union between two arrays of double, sorted.
	private double[] unionValues(double[] v1, double[] v2) {
		double[] tmp = new double[v1.length + v2.length];
						
		int i = 0;
		int j = 0;
		int k = 0;
		
		while ((i < v1.length) || (j < v2.length)) {			
			if (i >= v1.length) { while (j < v2.length) { tmp[k++] = v2[j++]; } }			
			else if (j >= v2.length) { while (i < v1.length) { tmp[k++] = v1[i++]; }	}
			else if (Double.isNaN(v1[i]) && Double.isNaN(v2[j])) { tmp[k++] = v2[j]; i++; j++; }
			else if (Double.isNaN(v1[i])) { tmp[k++] = v2[j++]; }
			else if (Double.isNaN(v2[j])) { tmp[k++] = v1[i++]; }
			else {
				while ((i < v1.length) && (j < v2.length) && (v1[i] < v2[j])) { tmp[k++] = v1[i++]; }	
				while ((i < v1.length) && (j < v2.length) && (v1[i] > v2[j])) { tmp[k++] = v2[j++]; }	
				// Equal values are written once, e.g. {1,3} and {3,4} give {1,3,4}; == also treats
				// -0.0 and 0.0 as one.
				while ((i < v1.length) && (j < v2.length) && (v1[i] == v2[j])) { tmp[k++] = v2[j]; i++; j++; }
			}
		}
		
		double[] result = new double[k]; 
		System.arraycopy(tmp, 0, result, 0, k);
		return result;
	}	
}
