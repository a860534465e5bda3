package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * A constant spectrum: the weighting gives plain averages.
 */
public class ConstantSpectrum extends ENDF_Spectrum {

	public static final long serialVersionUID = 5350643909130537284L;

	private double value;

	/**
	 * @param definitionRange Definition range of the spectrum (eV).
	 * @param value Value of the spectrum, strictly positive.
	 * @throws BadSpectrumException If the value is not strictly positive.
	 */
	public ConstantSpectrum(DoubleRange definitionRange, double value) throws BadSpectrumException {
		super(definitionRange);
		// The negated test also refuses NaN. Infinity passes it, hence the second test.
		if (!(value > 0) || Double.isInfinite(value)) {
			throw new BadSpectrumException("The value of the spectrum must be strictly positive.", 5);
		}
		this.value = value;
	}

	public String getName() {
		return "Constant spectrum (" + value + ")";
	}

	public double getY(double xValue) {
		return isDefined(xValue) ? value : Double.NaN;
	}

	public double[] getYs(double[] xValues) {
		double[] result = new double[xValues.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = getY(xValues[i]);
		}
		return result;
	}

	public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
		if (definitionRange.intersection(xRange).isEmpty()) {
			return DoubleRange.EMPTY;
		}
		// A single value wherever xRange meets the definition range. onlyPositiveValues changes
		// nothing, since the constructor only accepts a positive value and nothing here changes
		// it.
		return new DoubleRange(value);
	}

	/**
	 * The value times the length of the part of the range where the spectrum is defined.
	 */
	public double getIntegral(DoubleRange integrationRange, double precision) {
		DoubleRange r = definitionRange.intersection(integrationRange);
		if (r.isEmpty()) {
			return 0;
		}
		// precision is not used. Example: value 2 with the overlap [1, 4] gives 2 × 3 = 6.
		return value * r.length();
	}
}
