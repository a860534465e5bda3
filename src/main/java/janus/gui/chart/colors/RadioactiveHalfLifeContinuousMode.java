package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

/**
 * Radioactive half life coloring mode.
 */	
public class RadioactiveHalfLifeContinuousMode extends AbstractHalfLifeContinuousMode {

	/**
	 * Color layout: 0 below minBound, 1 and 2 the gradient ends, 3 above maxBound, then stable,
	 * unknown, and last the color for a null state.
	 */
	public Color getStateColor(MiniMaterialState miniMatState) {
		//HANDLE THE CASE OF ERRONEOUS STATES
		if (miniMatState == null) return masks[colors.length-1].booleanValue()?colors[colors.length-1]:null;
		if (!(miniMatState instanceof RadioactiveMiniMaterialState)) throw new IllegalArgumentException("incompatible mini material type");
		
		RadioactiveMiniMaterialState matState = (RadioactiveMiniMaterialState) miniMatState;

		//HANDLE THE CASE OF STABLE STATES
		int index = -1; //resulting color index
		if (matState.getMainDecayType()==DecayConstants.DECAY_STABLE) {
			//STABLE
			index = colors.length-3; 
			return masks[index].booleanValue()?colors[index]:null;
		}
		
		//HANDLE THE CASE OF UNKNOWN STATES
		if (matState.getMainDecayType()==DecayConstants.DECAY_NODATA) {
			//UNKNOWN
			index = colors.length-2; 
			return masks[index].booleanValue()?colors[index]:null;
		}
		
		double halfLife = matState.getHalfLife().doubleValue();
			
		//HANDLE THE CASE OF LESS THAN MIN BOUND
		if (halfLife < minBound) {
			index = 0;
			return masks[index].booleanValue()?colors[index]:null;
		}
		
		//HANDLE THE CASE OF MORE THAN MAX BOUND
		if (halfLife > maxBound) {
			index = 3;
			return masks[index].booleanValue()?colors[index]:null;
		}
			
		//HANDLE THE CASE OF DISABLED MIN OR MAX BOUND
		if (!masks[1]) return null;
		if (!masks[2]) return null;
		
		// Interpolates on log(half-life), so decades are evenly spaced: with bounds 1 and 100, a
		// half-life of 10 gets the midpoint color. Both bounds must be positive for the logs to be
		// finite.
		return ColorToolbox.rgbGradient(Math.log(minBound),colors[1],Math.log(maxBound),colors[2],Math.log(halfLife)); 
	}
}
