/*
 * Names the Reich-Moore representation and supplies the six column headers the resolved-range
 * superclass uses when it tabulates each resonance. All parsing of the LISTs is done by that
 * superclass.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Reich-Moore resolved range (LRU=1, LRF=3): ER, AJ, GN, GG, GFA, GFB per resonance.
 */
public class ReichMooreResonancesData extends ResolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The order must match the six values stored per resonance, because the superclass places them
	 * under these headers by position.
	 */
	private static final String[] PARAMETER_NAMES = { "ER (eV)", "AJ", "GN (eV)", "GG (eV)", "GFA (eV)", "GFB (eV)" };

	public ReichMooreResonancesData(BigDecimal EL, BigDecimal EH, BigDecimal SPI, int A, ENDF_LIST[] lists) {
		super(EL, EH, SPI, A, lists);
	}

	public String getRepresentationName() {
		return "Reich-Moore";
	}

	protected String[] getParameterNames() {
		return PARAMETER_NAMES;
	}
}
