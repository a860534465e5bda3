package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * ENDF/B-like Maxwell spectrum.
 *
 */
public class MaxwellSpectrum extends ENDF_Spectrum {
	/**
	 * Spectrum c·E·exp(−E/θ) on its definition range.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Normalization constant.
	 */
	private double c;

	/**
	 * Maxwell spectrum parameter.
	 */
	private double theta;

	/**
	 * Creates a new instance of Spectrum
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @param newC Maxwell normalization constant.
	 * @param newTheta Maxwell spectrum parameter (eV).
	 */
	public MaxwellSpectrum(DoubleRange definitionRange, double newC, double newTheta) {
		super(definitionRange);

		c = newC;
		theta = newTheta;
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public String getName() {
		return "Maxwell spectrum (θ="+Double.toString(theta)+")";
	}


	/**
	 * Returns the Maxwell normalization constant.
	 * @return The Maxwell normalization constant.
	 */
	public double getC() {
		return c;
	}

	/**
	 * Sets the Maxwell normalization constant.
	 * @param newC Maxwell normalization constant.
	 */
	public void setC(double newC) {
		c = newC;
	}

	/**
	 * Returns the Maxwell spectrum parameter (eV).
	 * @return The Maxwell spectrum parameter.
	 */
	public double getTheta() {
		return theta;
	}

	/**
	 * Sets the Maxwell spectrum parameter (eV).
	 * @param newTheta Maxwell spectrum parameter.
	 */
	public void setTheta(double newTheta) {
		theta = newTheta;
	}

	/**
	 * Returns the result of the formula in a given energy.
	 * @param xValue Energy (in eV).
	 */
	public double getY(double xValue) {
		if (isDefined(xValue)) {
		// Example: at E = θ the value is c·θ·e⁻¹, the peak.
		return c*xValue*Math.exp(-xValue/theta);
		}
		
		else {
			return Double.NaN;
		}
	}

	/**
	 * Returns the spectrum's values at a given set of energies. The order of the points array must be the same as the order of the
	 * values array.
	 * @param xValues Array of energies at which the values have to be computed (eV). The values must be in ascending order
	 * (if that is not the case, unpredictable behaviour may occur).
	 * @throws NullPointerException if <code>xValues</code> is <code>null</code>.
	 * @return Array of values, whose indexes correspond to the energy indexes of <code>xValues</code>.
	 */
	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];

		for (int i = 0; i < result.length; i++) {
			if (definitionRange.isInRange(xValues[i])) {
				result[i] = c*xValues[i]*Math.exp(-xValues[i]/theta);
			} else {
				result[i] = Double.NaN;
			}
		}

		return result;
	}

	/**
	 * Returns the smallest range containing the values the spectrum takes in a given range.
	 * @param xRange Range we are interested in
	 * @return The smallest range containing all the values the spectrum takes
	 * (except possibly zero) in the given range.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange r = definitionRange.intersection(xRange);
		// The derivative of E·exp(−E/θ) is zero only at E = θ, so that is the single interior
		// maximum.
		double xExtremum = theta;

		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange.Builder builder = new DoubleRange.Builder();

			// The curve rises up to θ and falls after it, so the ends plus the peak, when inside
			// r, bound every value.
			builder.addInRange(getY(r.getMin()));
			builder.addInRange(getY(r.getMax()));
			if (r.isInRange(xExtremum)) {
				builder.addInRange(getY(xExtremum));
			}

			return builder.getResult();
		}
	}

	/**
	 * Returns the spectrum's integral in a given range.
	 * @param integrationRange Range in which the spectrum's integral has to be computed.
	 * @param precision Numerical precision.
	 * @return The spectrum's integral in the given range.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		DoubleRange r = definitionRange.intersection(integrationRange);
		double min = r.getMin();
		double max = r.getMax();

		// Antiderivative −cθ·(E + θ)·exp(−E/θ), evaluated max minus min. Example: over [0, ∞) the
		// result is cθ². It is analytic, so precision is unused.
		return theta*c*((-max - theta)*Math.exp(-max/theta)+(min+theta)*Math.exp(-min/theta));
	}

	/**
	 * Returns the abscissa of the spectrum's local extrema.
	 * @return Abscissa of the spectrum's local extrema.
	 */
	public double[] getLocalExtrema(DoubleRange xRange) {
		double xExtremum = theta;

		// Returns one abscissa, θ, when it lies in xRange; otherwise it returns an empty array,
		// never null.
		if (xRange.isInRange(xExtremum)) {
			return new double[] {xExtremum};
		} else {
			return new double[0];
		}
	}
}
