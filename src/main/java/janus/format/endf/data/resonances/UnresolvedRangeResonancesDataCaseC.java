package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Unresolved case C (LRF=2): energy-dependent parameters. For each l a CONT (L in L1, NJS in N1),
 * then one LIST per J: AJ in C1, NE in N2, six degrees of freedom numbers, then NE rows of ES, D,
 * GX, GN0, GG, GF.
 */
public class UnresolvedRangeResonancesDataCaseC extends UnresolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	public UnresolvedRangeResonancesDataCaseC(BigDecimal EL, BigDecimal EH, BigDecimal SPI, ENDF_CONT[] conts,
			ENDF_LIST[][] lists) {
		super(EL, EH, SPI, new String[] { "L", "AJ", "E (eV)", "D (eV)", "GX (eV)", "GN0 (eV)", "GG (eV)", "GF (eV)" });
		// Walks conts and lists together, so lists must hold at least conts.length rows, one per
		// l.
		for (int l = 0; l < conts.length; l++) {
			for (int j = 0; j < lists[l].length; j++) {
				BigDecimal[] data = lists[l][j].getDataBD();
				int NE = lists[l][j].getN2();
				for (int e = 0; e < NE; e++) {
					// One table row: AJ, then ES, D, GX, GN0, GG and GF. L goes in separately
					// through addRow.
					BigDecimal[] values = new BigDecimal[7];
					values[0] = lists[l][j].getC1();
					// The offset 6 skips the six degrees of freedom numbers. For e = 2 this copies
					// data[18] to data[23] into values[1] to values[6].
					System.arraycopy(data, 6 + 6 * e, values, 1, 6);
					addRow(conts[l].getL1(), values);
				}
			}
		}
	}

	public String getRepresentationName() {
		return "Unresolved, energy-dependent parameters";
	}
}
