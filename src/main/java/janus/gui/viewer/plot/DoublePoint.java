/*
 * A mutable pair of x and y values with public fields.
 */
package janus.gui.viewer.plot;

import janus.math.units.Value;

public class DoublePoint
{
          public Value x;
          public Value y;

          public DoublePoint(Value x, Value y)
          {
                    this.x = x;
                    this.y = y;
          }
}
