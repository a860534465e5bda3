package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;

import java.awt.Color;

/**
 * Radioactive half life coloring mode.
 */	
public class RadioactiveHalfLifeMode extends ColorCodeTableModel {
	/**
	 * colors, masks and descs are parallel by row: rows 0 to 6 are half-life bands, then stable,
	 * unknown and null state. All three must keep the same length and order.
	 */
	Color colors[] = {new Color(200,100,0), Color.red, Color.orange, Color.yellow, Color.green, Color.blue, Color.magenta, Color.black, Color.white, noStateColor};
	Boolean masks[] = {Boolean.TRUE,  Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
	/**
	 * Bounds are in seconds (1 ms, 1 s, 2 min, 1 h, 1 d, 1 y per descs). Six bounds give seven
	 * bands, rows 0 to 6.
	 */
	double bounds[] = {0.001, 1.0, 2*60.0, 60*60.0, 86400.0, 3.15569259747E07};
	String descs[]  = {"         T < 1ms   ", " 1ms  <= T < 1s    ", " 1s   <= T < 2min  ", " 2min <= T < 1h    ", " 1h   <= T < 1d    ", " 1d   <= T < 1y    ", " 1y   <= T         ", " Stable", " Unknown", noStateString};

	public int getRowCount() {
		return masks.length;
	}

	//Deduces color information from mini material state.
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
		if (halfLife < bounds[0]) {
			index = 0;
			return masks[index].booleanValue()?colors[index]:null;
		}
		
		//HANDLE THE CASE OF MORE THAN MAX BOUND
		if (bounds[bounds.length-1] <= halfLife) {
			index = bounds.length;
			return masks[index].booleanValue()?colors[index]:null;
		}
			
		//HANDLE THE OTHER CASES
		for (int i=1 ; i<bounds.length ; i++) {
			if (bounds[i-1]<=halfLife && halfLife<bounds[i]) {
				index = i;
				return masks[index].booleanValue()?colors[index]:null;
			}
		}

		// Reached only when no band matched, e.g. a NaN half-life, because every comparison with
		// NaN is false.
		return Color.white;
	}

	//Three columns, zero-indexed.
	public Object getValueAt(int row, int col) {
		switch (col) {
		case 0: return colors[row];
		case 1: return masks[row];
		case 2: return descs[row] ;
		default: throw new IllegalArgumentException(" no such column index : "+col);
		}
	}

	/**
	 * Only columns 0 and 1 are stored; any other column is ignored but still fires a cell update.
	 */
	public void setValueAt(Object aValue, int row, int col) {
		switch (col) {
		case 0: colors[row] = (Color) aValue; break;
		case 1: masks[row] = (Boolean) aValue; break;
		}
		fireTableCellUpdated(row, col);		
	}

	public String toString() {
		return "HALF LIFE";
	}
}
