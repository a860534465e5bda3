package janus.format.endf.data.weighting;

import janus.math.DoubleRange;
import janus.math.JMath;

/**
 * ENDF/B-like fission spectrum.
 *
 */
public class FissionSpectrum extends ENDF_Spectrum {
	/**
	 * Spectrum c·√E·exp(−E/θ) on its definition range, with c and θ held as plain fields and no
	 * validation of either.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Normalization constant.
	 */
	private double c;

	/**
	 * Fission spectrum parameter.
	 */
	private double theta;

	/**
	 * Creates a new instance of Spectrum
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @param newC Fission normalization constant.
	 * @param newTheta Fission spectrum parameter (eV).
	 */
	public FissionSpectrum(DoubleRange definitionRange, double newC, double newTheta) {
		super(definitionRange);

		c = newC;
		theta = newTheta;
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public String getName() {
		return "Fission spectrum (θ=" + Double.toString(theta) + ")";
	}


	/**
	 * Returns the fission normalization constant.
	 * @return The fission normalization constant.
	 */
	public double getC() {
		return c;
	}

	/**
	 * Sets the fission normalization constant.
	 * @param newC Fission normalization constant.
	 */
	public void setC(double newC) {
		c = newC;
	}

	/**
	 * Returns the fission spectrum parameter (eV).
	 * @return The fission spectrum parameter.
	 */
	public double getTheta() {
		return theta;
	}

	/**
	 * Sets the fission spectrum parameter (eV).
	 * @param newTheta Fission spectrum parameter.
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
		// Example: at E = θ the value is c·√θ·e⁻¹. Energies outside the definition range give NaN
		// rather than an exception.
		if (isDefined(xValue))
			return c*Math.sqrt(xValue)*Math.exp(-xValue/theta);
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
			// Same formula as getY, applied element by element. An out-of-range entry only puts
			// NaN at its own index, and the loop carries on with the rest.
			if (definitionRange.isInRange(xValues[i])) {
				result[i] = c*Math.sqrt(xValues[i])*Math.exp(-xValues[i]/theta);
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
		// The derivative of √E·exp(−E/θ) is zero at E = θ/2, so this is the single interior peak.
		// For example, θ = 1 eV gives a peak at 0.5 eV.
		double xExtremum = theta/2;

		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange.Builder builder = new DoubleRange.Builder();

			// The curve rises up to θ/2 and falls after it, so the two ends plus the peak, when it
			// lies inside r, bound every value on r.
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
		// The integral is clipped to the definition range, so any part of integrationRange outside
		// it contributes nothing.
		DoubleRange r = definitionRange.intersection(integrationRange);
		double min = r.getMin();
		double max = r.getMax();

		// Closed form F(max) − F(min), with F(E) = c·[−θ·√E·exp(−E/θ) + (√π/2)·θ^1.5·erf(√(E/θ))].
		// It is analytic, so precision plays no part.
		return -c*Math.exp(-max/theta)*Math.sqrt(max)*theta+0.5*c*Math.pow(theta, 1.5)*Math.sqrt(Math.PI)*JMath.erf(Math.sqrt(max)/Math.sqrt(theta)) + c*Math.exp(-min/theta)*Math.sqrt(min)*theta-0.5*c*Math.pow(theta, 1.5)*Math.sqrt(Math.PI)*JMath.erf(Math.sqrt(min)/Math.sqrt(theta));
	}
}
