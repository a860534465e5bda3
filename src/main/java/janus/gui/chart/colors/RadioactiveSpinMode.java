/*
 * Reads a radioactive state's spin as a double for the spin coloring, folding any negative spin
 * into -1.0.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

public class RadioactiveSpinMode extends AbstractSpinMode {

	protected double getSpin(MiniMaterialState miniMatState) {
		RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState) miniMatState;
		
		//HANDLE THE CASE OF NEGATIVE OR UNKNOWN SPIN
		if (matState.getSpin().signum() < 0) return -1.0;
		
		// Non-negative spins pass through unchanged, e.g. 2.5 stays 2.5.
		return matState.getSpin().doubleValue();
	}
}
