package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Unresolved case A (LRF=1, LFW=0): energy-independent parameters, no fission widths. One LIST
 * per l value (L in L1, NJS in N2), six numbers per J: D, AJ, AMUN, GN0, GG, 0.
 */
public class UnresolvedRangeResonancesDataCaseA extends UnresolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	public UnresolvedRangeResonancesDataCaseA(BigDecimal EL, BigDecimal EH, BigDecimal SPI, ENDF_LIST[] lists) {
		super(EL, EH, SPI, new String[] { "L", "D (eV)", "AJ", "AMUN", "GN0 (eV)", "GG (eV)" });
		for (int l = 0; l < lists.length; l++) {
			BigDecimal[] data = lists[l].getDataBD();
			int NJS = lists[l].getN2();
			for (int j = 0; j < NJS; j++) {
				// Only the first five of the six numbers are kept; the sixth (0) is dropped. For
				// example, j=1 reads indices 6 to 10 and skips 11.
				BigDecimal[] values = new BigDecimal[5];
				System.arraycopy(data, 6 * j, values, 0, 5);
				// L comes from L1 of the LIST, not from the loop index.
				addRow(lists[l].getL1(), values);
			}
		}
	}

	public String getRepresentationName() {
		return "Unresolved, energy-independent parameters";
	}
}
