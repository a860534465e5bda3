package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class NubaseSpinMode extends AbstractSpinMode {

	/**
	 * Unknown (null) and negative spins both map to -1.0, so they share one bucket; any other spin
	 * is returned unchanged.
	 */
	protected double getSpin(MiniMaterialState miniMatState) {
		NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
		
		//HANDLE THE CASE OF UNKNOWN SPIN
		if (matState.getSpin() == null) return -1.0;
		
		//HANDLE THE CASE OF NEGATIVE SPIN
		if (matState.getSpin() < 0.0) return -1.0;
		
		return matState.getSpin();
	}

	

}
