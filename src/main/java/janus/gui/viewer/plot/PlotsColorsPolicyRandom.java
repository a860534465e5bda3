package janus.gui.viewer.plot;

import java.awt.Color;
import java.util.Random;
import java.util.Vector;

/**
 * Gives a random colour not yet assigned, of mid brightness so that it shows on a white page.
 */
public class PlotsColorsPolicyRandom implements PlotsColorsPolicy {

	private Random random = new Random(System.currentTimeMillis());

	public Color getColor(Vector assignedColors) {
		Color result;
		do {
			// Each channel is 0 to 191, never higher, so no colour comes near white; a colour
			// already assigned is drawn again.
			result = new Color(random.nextInt(192), random.nextInt(192), random.nextInt(192));
		} while (assignedColors.contains(result));
		return result;
	}
}
