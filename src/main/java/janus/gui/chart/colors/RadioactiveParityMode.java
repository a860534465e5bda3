package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

public class RadioactiveParityMode extends AbstractParityMode {
		
	/**
	 * Only -1, 0 and 1 are accepted; any other value throws rather than reaching the coloring.
	 */
	protected int getParity(MiniMaterialState miniMatState) {
		RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState) miniMatState;
		
		int parity = matState.getParity();
		
		switch (parity) {
		case -1: return -1;
		case 0: return 0;
		case 1: return 1;
		default: throw new IllegalStateException("Unexpected parity : "+matState.getParity());
		}
	}
}
