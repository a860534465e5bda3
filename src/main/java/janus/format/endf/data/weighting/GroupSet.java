package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * An ordered set of contiguous energy groups, given by their bounds (eV): n+1 increasing bounds
 * make n groups. The groups are read through a cursor: {@link #reset()}, then
 * {@link #nextGroup()} while {@link #hasMoreGroups()}.
 */
public abstract class GroupSet {

	/**
	 * Increasing group bounds (eV).
	 */
	protected double[] bounds;

	/**
	 * Index of the next group given by nextGroup.
	 */
	private int nextGroupIndex = 0;

	/**
	 * The array is stored as given, without a copy or a check.
	 */
	protected GroupSet(double[] bounds) {
		this.bounds = bounds;
	}

	/**
	 * Returns the name of the group set, shown in the name of the weighted data.
	 * @return The name of the group set.
	 */
	public abstract String getName();

	/**
	 * Returns the range covered by all the groups, from the first bound to the last one.
	 * @return The definition range of the group set (eV).
	 */
	public DoubleRange getDefinitionRange() {
		return new DoubleRange(bounds[0], bounds[bounds.length - 1]);
	}

	/**
	 * Rewinds the cursor to the first group.
	 */
	public void reset() {
		nextGroupIndex = 0;
	}

	/**
	 * n+1 bounds give n groups: with 4 bounds, groups 0 to 2 are served, then this returns false.
	 */
	public boolean hasMoreGroups() {
		return nextGroupIndex < bounds.length - 1;
	}

	/**
	 * Returns the next group and moves the cursor on.
	 * @return The next group, between two consecutive bounds.
	 */
	public Group nextGroup() {
		// Precondition: hasMoreGroups is true. Past the last group, bounds[nextGroupIndex + 1] is
		// out of range and throws.
		Group result = new Group(new DoubleRange(bounds[nextGroupIndex], bounds[nextGroupIndex + 1]));
		nextGroupIndex++;
		return result;
	}

	/**
	 * Checks that the bounds are at least two and strictly increasing.
	 * @return The bounds.
	 * @throws BadGroupException If they are not.
	 */
	protected static double[] checkBounds(double[] bounds, int problemType) throws BadGroupException {
		if (bounds.length < 2) {
			throw new BadGroupException("At least two group bounds are needed.", problemType);
		}
		for (int i = 1; i < bounds.length; i++) {
			// A negated comparison, so equal bounds and NaN both fail.
			if (!(bounds[i] > bounds[i - 1])) {
				throw new BadGroupException(new StringBuffer().append("Group bounds must be increasing (")
						.append(bounds[i - 1]).append(" then ").append(bounds[i]).append(").").toString(), problemType);
			}
		}
		return bounds;
	}
}
