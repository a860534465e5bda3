package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * A single group: the weighting gives the average over one energy range.
 */
public class AverageGroupSet extends GroupSet {

	/**
	 * @param lowerEnergy Lower bound of the group (eV), positive or zero.
	 * @param upperEnergy Upper bound of the group (eV), greater than the lower one.
	 * @throws BadGroupException If the bounds are not so.
	 */
	public AverageGroupSet(double lowerEnergy, double upperEnergy) throws BadGroupException {
		// The check runs inside the super call because nothing may come before it in a
		// constructor.
		super(check(lowerEnergy, upperEnergy));
	}

	public AverageGroupSet(DoubleRange range) throws BadGroupException {
		this(range.getMin(), range.getMax());
	}

	private static double[] check(double lowerEnergy, double upperEnergy) throws BadGroupException {
		// Written as a negated test so that NaN is refused too; a plain lowerEnergy < 0 would let
		// NaN pass.
		if (!(lowerEnergy >= 0)) {
			throw new BadGroupException("Lower energy must be positive.", 1);
		}
		if (Double.isInfinite(upperEnergy)) {
			throw new BadGroupException("Upper energy must be finite.", 4);
		}
		// Also refuses equal bounds and a NaN upper energy.
		if (!(upperEnergy > lowerEnergy)) {
			throw new BadGroupException("Lower energy must be less than upper energy.", 5);
		}
		return new double[] { lowerEnergy, upperEnergy };
	}

	public String getName() {
		return new StringBuffer().append("Average [").append(bounds[0]).append(", ")
				.append(bounds[1]).append("] eV").toString();
	}
}
