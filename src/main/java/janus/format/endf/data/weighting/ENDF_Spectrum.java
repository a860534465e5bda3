package janus.format.endf.data.weighting;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.math.DoubleRange;

/**
 * A weighting spectrum: a function of the energy E (eV), defined on a range.
 */
public abstract class ENDF_Spectrum extends SingleVarFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Definition range of the spectrum (eV).
	 */
	protected DoubleRange definitionRange;

	/**
	 * @param definitionRange Definition range of the spectrum (eV).
	 */
	public ENDF_Spectrum(DoubleRange definitionRange) {
		super(Variable.E);
		// Kept by reference. Subclasses read the field directly in getY, getYRange and
		// getIntegral.
		this.definitionRange = definitionRange;
	}

	/**
	 * Returns the name of the spectrum.
	 * @return The name of the spectrum.
	 */
	public abstract String getName();

	/**
	 * @return The definition range of the spectrum (eV).
	 */
	public DoubleRange getDefinitionRange() {
		return definitionRange;
	}

	public boolean isDefined(double xValue) {
		return definitionRange.isInRange(xValue);
	}

	public DoubleRange getXRange(boolean onlyPositiveValues) {
		// With onlyPositiveValues, only the positive part of the definition range is reported.
		return onlyPositiveValues ? definitionRange.positivePart() : definitionRange;
	}

	public FunctionVariableValues getXAvailableValues() {
		return new FunctionVariableValues(definitionRange);
	}

	public String toString() {
		// Uses the subclass name, which for some spectra includes their parameters.
		return getName();
	}
}
