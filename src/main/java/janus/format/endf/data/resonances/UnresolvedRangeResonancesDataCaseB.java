package janus.format.endf.data.resonances;

import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Unresolved case B (LRF=1, LFW=1): energy-independent parameters but the fission widths, given
 * at the NE energies of the first LIST. For each l a CONT (L in L1, NJS in N1), then one LIST per
 * J: D, AJ, AMUN, GN0, GG, 0, then GF at each energy.
 */
public class UnresolvedRangeResonancesDataCaseB extends UnresolvedRangeResonancesData {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param energiesList SPI in C1, AP in C2, then the NE energies of the fission widths.
	 */
	public UnresolvedRangeResonancesDataCaseB(BigDecimal EL, BigDecimal EH, ENDF_LIST energiesList,
			ENDF_CONT[] conts, ENDF_LIST[][] lists) {
		// The target spin is taken from C1 of the energies list.
		super(EL, EH, energiesList.getC1(),
				new String[] { "L", "AJ", "D (eV)", "AMUN", "GN0 (eV)", "GG (eV)", "E (eV)", "GF (eV)" });
		BigDecimal[] energies = energiesList.getDataBD();
		// conts and lists run in parallel by l: lists[l] holds the J lists that follow conts[l].
		for (int l = 0; l < conts.length; l++) {
			// The number of J lists comes from lists[l].length, not from NJS.
			for (int j = 0; j < lists[l].length; j++) {
				BigDecimal[] data = lists[l][j].getDataBD();
				// One row is added per fission energy, so each J gives NE rows that repeat the
				// same D, AJ, AMUN, GN0 and GG.
				for (int e = 0; e < energies.length; e++) {
					// AJ comes before D here to match the headers. GF for energy e is at
					// data[6+e]; for example, e=0 reads data[6].
					addRow(conts[l].getL1(), new BigDecimal[] { data[1], data[0], data[2], data[3], data[4],
							energies[e], data[6 + e] });
				}
			}
		}
	}

	public String getRepresentationName() {
		return "Unresolved, energy-dependent fission widths";
	}
}
