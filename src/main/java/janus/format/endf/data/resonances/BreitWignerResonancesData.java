package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Single- or multi-level Breit-Wigner resolved range (LRU=1, LRF=1 or 2): ER, AJ, GT, GN, GG, GF
 * per resonance.
 */
public class BreitWignerResonancesData extends ResolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * There is one name per number of a resonance, in file order. The table headers put L before
	 * them.
	 */
	private static final String[] PARAMETER_NAMES = { "ER (eV)", "AJ", "GT (eV)", "GN (eV)", "GG (eV)", "GF (eV)" };

	public BreitWignerResonancesData(BigDecimal EL, BigDecimal EH, BigDecimal SPI, int A, ENDF_LIST[] lists) {
		super(EL, EH, SPI, A, lists);
	}

	public String getRepresentationName() {
		return "Breit-Wigner";
	}

	/**
	 * The shared array itself is returned. ResolvedRangeResonancesData.addInfo only copies from
	 * it, so callers must not modify it.
	 */
	protected String[] getParameterNames() {
		return PARAMETER_NAMES;
	}
}
