package janus.format.endf.data.neutronproduction;

import janus.format.endf.data.ENDF_Polynomial;

/**
 * Neutrons per fission given by the polynomial coefficients of a LIST (LNU=1).
 */
public class ENDF_PolynomialNeutronProductionData extends NeutronProductionData {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_PolynomialNeutronProductionData(ENDF_Polynomial nu) {
		// The polynomial is the function of E that plots and tables evaluate.
		super(nu);
	}
}
