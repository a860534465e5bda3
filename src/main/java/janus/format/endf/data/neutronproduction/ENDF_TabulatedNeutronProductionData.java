package janus.format.endf.data.neutronproduction;

import janus.format.endf.data.ENDF_Tabulated1;

/**
 * Neutrons per fission given by a TAB1 table (LNU=2).
 */
public class ENDF_TabulatedNeutronProductionData extends NeutronProductionData {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_TabulatedNeutronProductionData(ENDF_Tabulated1 nu) {
		// The table is the function of E that plots and tables evaluate.
		super(nu);
	}
}
