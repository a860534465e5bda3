package janus.gui.viewer.plot;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

/**
 * A named scheme of 8 colours: a new plot gets the first colour of the scheme not yet assigned,
 * or the colour of its rank modulo 8 when all are.
 */
public class PlotsColorsPolicyScheme implements PlotsColorsPolicy {

	public static final int NB_COLORS = 8;

	private String name;
	private Color[] colors = new Color[NB_COLORS];

	public PlotsColorsPolicyScheme(String name) {
		this.name = name;
		// Slots stay black until setColor fills them.
		Arrays.fill(colors, Color.black);
	}

	public String getName() {
		return name;
	}

	public Color getColor(int index) {
		// index must be 0 to 7, otherwise ArrayIndexOutOfBoundsException.
		return colors[index];
	}

	public void setColor(int index, Color color) {
		colors[index] = color;
	}

	public Color getColor(Vector assignedColors) {
		for (int i = 0; i < NB_COLORS; i++) {
			if (!assignedColors.contains(colors[i])) {
				return colors[i];
			}
		}
		// With all 8 in use the rank decides: 10 assigned colours give colors[2].
		return colors[assignedColors.size() % NB_COLORS];
	}

	public String toString() {
		return name;
	}
}
