/*
 * Gives the spin-parity coloring one signed number per Nubase state: the spin, carrying the sign
 * of the parity.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class NubaseSpinParityMode extends AbstractSpinParityMode {

	protected double getSpinParity(MiniMaterialState miniMatState) {
		NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
		
		if (matState.getSpin() == null) return Double.NaN;
		
		//HANDLE THE CASE OF UNKNOWN SPIN OR PARITY
		if (matState.getSpin() < 0.0) return Double.NaN;
		// Zero parity means unknown, so, like a null or negative spin, it yields NaN.
		if (matState.getParity() == 0) return Double.NaN;
		
		
		// Any positive parity keeps the spin and any negative parity negates it, e.g. spin 1.5
		// with parity -1 gives -1.5.
		if (matState.getParity() > 0) return matState.getSpin();
		
		return -matState.getSpin();
		
	}

	

}
