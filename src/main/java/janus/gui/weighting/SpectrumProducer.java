package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

/**
 * A panel of the WeightingDialog building a weighting spectrum from its fields.
 */
public interface SpectrumProducer {

	/**
	 * @param suggestedDefinitionRange the range of the groups, for spectra without their own
	 * @exception BadSpectrumException
	 *                if a field is not valid; the field has the focus
	 */
	public ENDF_Spectrum createSpectrum(DoubleRange suggestedDefinitionRange)
			throws BadSpectrumException;

	/**
	 * Fills the fields from the settings.
	 */
	public void initialValues();

	/**
	 * Saves the fields in the settings.
	 */
	public void saveValues();
}
