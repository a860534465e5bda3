package janus.format.endf.data.weighting;

import janus.math.DoubleRange;
import janus.math.JMath;

/**
 * ENDF/B-like fusion spectrum.
 *
 */
public class FusionSpectrum extends ENDF_Spectrum {
	/**
	 * Spectrum c·exp(−(√E − √EFus)²/(2θ)), a Gaussian in √E centred on √EFus.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Normalization constant.
	 */
	private double c;

	/**
	 * Fusion spectrum parameter.
	 */
	private double theta;

	/**
	 * Square root of the mean energy of fusion neutrons.
	 */
	private double sqrtEFus;

	/**
	 * Creates a new fusion spectrum.
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @param newC Fusion normalization constant.
	 * @param newTheta Fusion spectrum parameter (eV).
	 * @param newEFus Mean fusion energy (eV).
	 */
	public FusionSpectrum(DoubleRange definitionRange, double newC, double newTheta, double newEFus) {
		super(definitionRange);

		c = newC;
		theta = newTheta;
		// Only the square root is kept, because getY and getIntegral both work in √E. getEFus
		// squares it again, so the value read back may differ from newEFus by rounding. A negative
		// newEFus stores NaN.
		sqrtEFus = Math.sqrt(newEFus);
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public String getName() {
		return "Fusion spectrum (θ=" + Double.toString(theta) +
			", EFus=" + Double.toString(JMath.sqr(sqrtEFus)) + ")";
	}

	/**
	 * Returns the normalization constant.
	 * @return The normalization constant.
	 */
	public double getC() {
		return c;
	}

	/**
	 * Sets the normalization constant.
	 * @param newC Fusion normalization constant.
	 */
	public void setC(double newC) {
		c = newC;
	}

	/**
	 * Returns the mean energy of fusion neutrons (eV).
	 * @return The mean energy of fusion neutrons (eV).
	 */
	public double getEFus() {
		return sqrtEFus*sqrtEFus;
	}

	/**
	 * Sets the mean energy of fusion neutrons (eV).
	 * @param newEFus Mean energy of fusion neutrons (eV).
	 */
	public void setEFus(double newEFus) {
		sqrtEFus = Math.sqrt(newEFus);
	}

	/**
	 * Returns the fusion spectrum parameter (eV).
	 * @return The fusion spectrum parameter (eV).
	 */
	public double getTheta() {
		return theta;
	}

	/**
	 * Sets the fusion spectrum parameter (eV).
	 * @param newTheta Fusion spectrum parameter (eV).
	 */
	public void setTheta(double newTheta) {
		theta = newTheta;
	}

	/**
	 * Returns the result of the formula in a given energy.
	 * @param xValue Energy (in eV).
	 * @return Spectrum value at energy <code>xValue</code>, <code>Double.NaN</code> if <code>xValue</code> is not
	 * in the spectrum's interval definition range.
	 */
	public double getY(double xValue) {
		// At E = EFus the exponent is zero and the value is exactly c. Away from it the value
		// falls off symmetrically in √E.
		if (isDefined(xValue))
			return c*Math.exp(-0.5*JMath.sqr(Math.sqrt(xValue)-sqrtEFus)/theta);
		else
			return Double.NaN;
	}

	/**
	 * Returns the spectrum's values at a given set of energies. The order of the points array must be the same as the order of the
	 * values array.
	 * @param xValues Array of energies at which the values have to be computed (in eV). The values must be in ascending order
	 * (if that is not the case, unpredictable behaviour may occur).
	 * @throws NullPointerException if <code>xValues</code> is <code>null</code>.
	 * @return Array containing <code>Double.NaN</code> at the indexes corresponding to the energy indexes <code>xValues</code>
	 * which are not in the definition range.
	 */
	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];

		for (int i = 0; i < result.length; i++) {
			if (definitionRange.isInRange(xValues[i])) {
				// Same formula as getY. Out-of-range entries become NaN at their own index only.
				result[i] = c*Math.exp(-0.5*JMath.sqr(Math.sqrt(xValues[i])-sqrtEFus)/theta);
			} else {
				result[i] = Double.NaN;
			}
		}

		return result;
	}

	/**
	 * Returns the smallest range containing the values the spectrum takes in a given range.
	 * @param xRange Range we are interested in
	 * @param onlyPositiveValues If true, then only positive values will be concerned
	 * @return The smallest range containing all the values the spectrum takes
	 * (except possibly zero) in the given range.
	 */
	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		DoubleRange r = definitionRange.intersection(xRange);
		// The spectrum peaks at E = EFus.
		double xExtremum = Math.pow(sqrtEFus, 2d);

		// Below EFus the function increases and above it decreases. The ends of r plus the peak
		// value c, when EFus lies in r, therefore bound every value.
		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange.Builder builder = new DoubleRange.Builder();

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
		// As for the other spectra, the bounds are taken from integrationRange intersected with
		// definitionRange.
		DoubleRange r = definitionRange.intersection(integrationRange);
		if (r.isEmpty()) {
			return 0d;
		}
		double min = r.getMin();
		double max = r.getMax();
		double EFus = sqrtEFus * sqrtEFus;

		// Substituting u = √E (dE = 2u·du) gives the antiderivative −2cθ·exp(−(u−a)²/(2θ)) +
		// c·a·√(2πθ)·erf((u−a)/√(2θ)), with a = √EFus. This is F(max) − F(min), so precision is
		// not used.
		return -2.0*c*theta*Math.exp(-(max-2.0*sqrtEFus*Math.sqrt(max)+EFus)/(2.0*theta)) + c*sqrtEFus*Math.sqrt(theta)*Math.sqrt(Math.PI)*Math.sqrt(2.0)*JMath.erf(Math.sqrt(2.0)*(Math.sqrt(max)-sqrtEFus)/(2.0*Math.sqrt(theta)))+2.0*c*theta*Math.exp(-(min-2.0*sqrtEFus*Math.sqrt(min)+EFus)/(2.0*theta))-c*sqrtEFus*Math.sqrt(theta)*Math.sqrt(Math.PI)*Math.sqrt(2.0)*JMath.erf(Math.sqrt(2.0)*(Math.sqrt(min)-sqrtEFus)/(2.0*Math.sqrt(theta)));
	}
}
