package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * ENDF/B-like spectrum, suited for a PWR reactor. Such a spectrum has inside it five parameters.
 *
 */
public class PWRSpectrum extends GeneralSpectrum {
	/**
	 * Maxwell, 1/E and fission pieces only. The fusion piece exists in the superclass but is never
	 * evaluated by the methods here.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Creates a new PWR spectrum, with parameters set to default values.
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @throws BadSpectrumException If the energy bounds are not positive or not increasing.
	 */
	public PWRSpectrum(DoubleRange definitionRange) throws BadSpectrumException {
		super(definitionRange);
	}

	/**
	 * Creates a new PWR spectrum.
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @param newEMaxTh E(max, th) maximum energy of thermal spectrum (Maxwell) (eV).
	 * @param newEMaxEpi E(max, eth) maximum energy of epithermal spectrum (1/E) (eV).
	 * @param newThetaTh θ(th) temperature for Maxwell spectrum (eV).
	 * @param newThetaFis θ(fis) temperature for fission spectrum (eV).
	 * @throws BadSpectrumException If the energy bounds are not positive or not increasing.
	 */
	public PWRSpectrum(DoubleRange definitionRange, double newEMaxTh, double newEMaxEpi,
	double newThetaTh, double newThetaFis) throws BadSpectrumException {
		// Infinite fusion bounds pass the superclass checks, since ∞ > eMaxEpi and ∞ > 0. With
		// eMaxFis infinite, r3 stays unbounded above even after setEMaxEpi rebuilds it.
		super(definitionRange, newEMaxTh, newEMaxEpi, Double.POSITIVE_INFINITY,
			Double.POSITIVE_INFINITY, newThetaTh, newThetaFis, Double.POSITIVE_INFINITY);

		// Replaces the Maxwell-anchored scaling from the superclass constructor. Slowing is fixed
		// at c = 1, Maxwell is then matched to it at eMaxTh, and fission at eMaxEpi.
		updateC2(LEFT, 1);
		updateC2(RIGHT, 1);
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public String getName() {
		return "PWR spectrum";
	}

	/**
	 * Returns the result of the formula in a given energy.
	 * @param xValue Energy (in eV).
	 * @return Spectrum value at energy <code>xValue</code>, <code>Double.NaN</code> if <code>xValue</code> is not
	 * in the spectrum's interval definition range.
	 */
	public double getY(double xValue) {
		if (!definitionRange.isInRange(xValue)) {
			return Double.NaN;
		}

		// r4 is never consulted, so an energy outside r1, r2 and r3 returns NaN.
		if (r1.isInRange(xValue)) {
			return maxwell.getY(xValue);
		} else if (r2.isInRange(xValue)) {
			return slowing.getY(xValue);
		} else if (r3.isInRange(xValue)) {
			return fission.getY(xValue);
		} else {
			//Not covered by any of the sub-spectrums.
			return Double.NaN;
		}
	}

	/**
	 * Returns the spectrum's values at a given set of energies. The order of the points array must
	 * be the same as the order of the
	 * values array.
	 * @param xValues Array of energies at which the values have to be computed (eV). The values
	 * must be in ascending order
	 * (if that is not the case, unpredictable behaviour may occur).
	 * @throws NullPointerException if <code>xValues</code> is <code>null</code>.
	 */
	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];

		for (int i = 0; i < result.length; i++) {
			if (definitionRange.isInRange(xValues[i])) {
				result[i] = getY(xValues[i]);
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
		if (r.isEmpty()) {
			return DoubleRange.EMPTY;
		} else {
			DoubleRange ir;
			DoubleRange dr;
			DoubleRange.Builder builder = new DoubleRange.Builder();

			//For Maxwell spectrum:
			ir = xRange.intersection(r1);

			if (!ir.isEmpty()) {
				dr = maxwell.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			//For slowing spectrum:
			ir = xRange.intersection(r2);

			if (!ir.isEmpty()) {
				dr = slowing.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
			}

			//For fission spectrum:
			ir = xRange.intersection(r3);

			// Only the fission bounds are merged here; fusion takes no part in this spectrum.
			if (!ir.isEmpty()) {
				dr = fission.getYRange(ir, onlyPositiveValues);
				builder.addInRange(dr.getMin());
				builder.addInRange(dr.getMax());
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
		double result = 0;
		DoubleRange ir;

		//For Maxwell spectrum:
		ir = integrationRange.intersection(r1);

		if (!ir.isEmpty()) {
			result += maxwell.getIntegral(ir, precision);
		}

		//For slowing spectrum:
		ir = integrationRange.intersection(r2);

		if (!ir.isEmpty()) {
			result += slowing.getIntegral(ir, precision);
		}

		//For fission spectrum:
		ir = integrationRange.intersection(r3);

		// Fission only. Unlike the superclass, no fusion integral is added.
		if (!ir.isEmpty()) {
			result += fission.getIntegral(ir, precision);
		}

		return result;
	}
}
