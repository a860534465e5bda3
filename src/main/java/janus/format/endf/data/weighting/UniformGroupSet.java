package janus.format.endf.data.weighting;

import janus.math.JMath;

/**
 * Groups of equal width in log scale: a given number of groups by decade, from a lower to an
 * upper energy. The last group ends at the upper energy and may be narrower than the others.
 */
public class UniformGroupSet extends GroupSet {

	/**
	 * Kept only for getName; the bounds are fixed at construction.
	 */
	private double groupsByDecade;

	/**
	 * @param lowerEnergy Lower bound of the first group (eV), strictly positive.
	 * @param upperEnergy Upper bound of the last group (eV), greater than the lower one.
	 * @param groupsByDecade Number of groups by decade, strictly positive.
	 * @throws BadGroupException If a parameter is not so.
	 */
	public UniformGroupSet(double lowerEnergy, double upperEnergy, double groupsByDecade)
			throws BadGroupException {
		super(buildBounds(lowerEnergy, upperEnergy, groupsByDecade));
		this.groupsByDecade = groupsByDecade;
	}

	private static double[] buildBounds(double lowerEnergy, double upperEnergy, double groupsByDecade)
			throws BadGroupException {
		// The negated tests here and below also reject NaN.
		if (!(lowerEnergy > 0)) {
			throw new BadGroupException("Lower energy must be strictly positive.", 1);
		}
		if (Double.isInfinite(upperEnergy)) {
			throw new BadGroupException("Upper energy must be finite.", 4);
		}
		if (!(upperEnergy > lowerEnergy)) {
			throw new BadGroupException("Lower energy must be less than upper energy.", 5);
		}
		if (!(groupsByDecade > 0) || Double.isInfinite(groupsByDecade)) {
			throw new BadGroupException("The number of groups by decade must be strictly positive.", 2);
		}
		// Example: 1 to 1500 eV at 2 groups by decade gives 3.176 decades, so 6.35 rounds up to 7
		// groups. The bounds are 1, 3.16, 10, ..., 1000, then 1500, so the last group is narrower.
		// Math.max keeps at least one group when the range is tiny.
		double decades = JMath.log10(upperEnergy / lowerEnergy);
		// a last group narrower than a millionth of a group is merged into the one before it
		int nbGroups = Math.max(1, (int) Math.ceil(decades * groupsByDecade - 1e-6));
		double[] result = new double[nbGroups + 1];
		for (int i = 0; i < nbGroups; i++) {
			result[i] = lowerEnergy * Math.pow(10, i / groupsByDecade);
		}
		// The last bound is upperEnergy itself, not a computed power, so it matches the requested
		// range exactly.
		result[nbGroups] = upperEnergy;
		return result;
	}

	public String getName() {
		return new StringBuffer().append("Uniform in log (").append(groupsByDecade)
				.append(" groups by decade) [").append(bounds[0]).append(", ")
				.append(bounds[bounds.length - 1]).append("] eV").toString();
	}
}
