package janus.view.map;

import janus.math.units.Unit;
import janus.math.units.Value;

import java.awt.Color;

/**
 * A colour mode that interpolates linearly between colours given at ascending z values; values
 * beyond the ends take the colour of the end.
 */
public class MapColorModeContinuous implements MapColorMode {

  private double[] values;
  private Color[] colors;

  private MapColorModeContinuous(double[] values, Color[] colors) {
    this.values = values;
    this.colors = colors;
  }

  /**
   * The colour mode of matrices: blue at -maxAbs, white at 0, red at +maxAbs.
   */
  public static MapColorMode defaultMatrixColorMode(double maxAbs) {
    // The three values must stay ascending for the search in colorFor.
    return new MapColorModeContinuous(new double[] { -maxAbs, 0d, maxAbs },
                                      new Color[] { Color.blue, Color.white, Color.red });
  }

  public Color colorFor(Value v) {
    double z = v.doubleValue(Unit.DIMENSIONLESS);
    // NaN takes the first colour, as do values at or below the first bound.
    if (Double.isNaN(z) || z <= values[0]) {
      return colors[0];
    }
    for (int i = 1; i < values.length; i++) {
      if (z <= values[i]) {
        // Fraction across the interval; with maxAbs 10 and z 5, f is 0.5 from white to red, giving
        // (255, 128, 128).
        double f = (z - values[i - 1]) / (values[i] - values[i - 1]);
        Color c0 = colors[i - 1];
        Color c1 = colors[i];
        return new Color((int) Math.round(c0.getRed() + f * (c1.getRed() - c0.getRed())),
                         (int) Math.round(c0.getGreen() + f * (c1.getGreen() - c0.getGreen())),
                         (int) Math.round(c0.getBlue() + f * (c1.getBlue() - c0.getBlue())));
      }
    }
    // Values above the last bound take the last colour.
    return colors[colors.length - 1];
  }
}
