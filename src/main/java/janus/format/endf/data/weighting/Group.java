package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * A group of energies. It's defined as an <code>DoubleRange</code>,
 * each group's limits being thus the bounds of this uniquely defining range.
 *
 */
public class Group implements Comparable {
	/**
	 * Integration range of the group (eV).
	 */
	private DoubleRange integrationRange;

	/**
	 * Creates a new instance of Group.
	 * @param range Range defining the group's energies. Must be closed : range's upper and lower
	 * bounds are the group's upper and lower bounds (eV).
	 */
	public Group(DoubleRange range) {
		// The range is kept by reference, and the group's bounds are exactly its bounds.
		integrationRange = range;
	}

	/**
	 * Return this group's integration range.
	 * @return Integration range of this group.
	 */
	public DoubleRange getIntegrationRange() {
		return integrationRange;
	}

	/**
	 * Sets this group's integration range.
	 * @param newIntegrationRange New integration range.
	 */
	private void setIntegrationRange(DoubleRange newIntegrationRange) {
		integrationRange = newIntegrationRange;
	}

	/**
	 * Returns a <code>String</code> representation of this group.
	 * @return <code>String</code> representation of this group.
	 */
	public String toString() {
		return "Group : " + integrationRange.toString();
	}

	//---------------------------------------------------------------------------------------------
	//Comparable interface

	/**
	 * Compares groups by the lower bound of their integration range.
	 * @param o Object to "compare".
	 * @return 1 if o is a Group starting below this group, -1 if o starts above this group or is
	 * not a Group, and 0 if both start at the same energy.
	 */
	public int compareTo (Object o) {
		// Ordering uses only the lower bound, while equals compares the whole range. Two groups
		// with the same minimum but different maxima compare as 0 yet are not equal.
		if (o == this) {
			return 0;
		} else if (!(o instanceof Group)) {
			return -1;
		} else {
			Group other = (Group)o;
			if (integrationRange.getMin() > other.integrationRange.getMin()) {
				return 1;
			} else if (integrationRange.getMin() < other.integrationRange.getMin()) {
				return -1;
			} else {
				return 0;
			}
		}
	}



	//Object methods
	public boolean equals(Object o) {
		// A null argument fails instanceof, so equals(null) returns false.
		if (!(o instanceof Group)) {
			return false;
		} else {
			Group other = (Group)o;

			return integrationRange.equals(other.integrationRange);
		}
	}

	public int hashCode() {
		// Delegates to the same range used by equals, keeping equal groups' hash codes equal.
		return integrationRange.hashCode();
	}
}
