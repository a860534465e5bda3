package janus.view.map;

import janus.math.units.Value;

import java.awt.Color;

/**
 * Gives the colour of a z value of a map plot.
 */
public interface MapColorMode {

  /**
   * Returns the colour the map draws for the z value v.
   */
  public Color colorFor(Value v);

}
