package janus.gui.viewer.plot;

import java.awt.Color;
import java.util.Vector;

/**
 * Chooses the colour of a new plot, knowing the colours already given to the other plots.
 */
public interface PlotsColorsPolicy {

	/**
	 * assignedColors holds the Color objects already in use, compared with equals.
	 */
	public Color getColor(Vector assignedColors);

}
