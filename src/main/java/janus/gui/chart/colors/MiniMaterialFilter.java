package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;

import java.awt.Color;

/**
 * Gives the colours of the two parts of a chart cell; null means the part is not painted.
 */
public interface MiniMaterialFilter {

	/**
	 * Colour of the part showing the ground state.
	 */
	public Color getGroundColor(MiniMaterial miniMat);

	public Color getFisrtMetastableColor(MiniMaterial miniMat);
}
