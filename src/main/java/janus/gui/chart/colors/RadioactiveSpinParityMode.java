/*
 * Gives the spin-parity coloring one signed number per radioactive state: the spin, negated for
 * minus parity, or NaN when the spin or parity is unknown.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;
import janus.math.bd.BigDecimal;

public class RadioactiveSpinParityMode extends AbstractSpinParityMode {

	protected double getSpinParity(MiniMaterialState miniMatState) {
		RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState) miniMatState;
		
		int parity = matState.getParity();
		
		BigDecimal spin = matState.getSpin();
		
		//HANDLE THE CASE OF UNKNOWN SPIN
		if (spin.compareTo(DecayConstants.SPIN_UNKNOWN) == 0) return Double.NaN;
		
		//Sign the spin with the parity
		switch (parity) {
		// A spin of 1.5 with minus parity yields -1.5, and the same spin with plus parity yields
		// 1.5.
		case DecayConstants.PARITY_MINUS: return -spin.doubleValue();
		case DecayConstants.PARITY_UNKNOWN: return Double.NaN;
		case DecayConstants.PARITY_PLUS: return spin.doubleValue();
		// A parity code outside the three known constants throws instead of giving NaN.
		default: throw new IllegalStateException("Unexpected parity : "+parity);
		}
	}
}
