/*
 * Maps a radioactive state's parity code onto -1, 0 or +1 for the parity coloring.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;

public class RadioactiveParityMode extends AbstractParityMode {
		
	protected int getParity(MiniMaterialState miniMatState) {
		RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState) miniMatState;
		
		int parity = matState.getParity();
		
		switch (parity) {
		case DecayConstants.PARITY_MINUS: return -1;
		case DecayConstants.PARITY_UNKNOWN: return 0;
		case DecayConstants.PARITY_PLUS: return 1;
		// A code other than the three decay-constant parities throws instead of being treated as
		// unknown.
		default: throw new IllegalStateException("Unexpected parity : "+matState.getParity());
		}
	}
}
