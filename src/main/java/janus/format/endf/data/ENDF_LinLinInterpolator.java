/*
 * Singleton for INT code LINLIN, where y is linear in x across each segment; values, integrals and
 * inverse lookups all use the straight line through the two end points.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

public class ENDF_LinLinInterpolator extends ENDF_Interpolator
{
  ///// CONSTANTS /////

  /** single instance of the class */

  public static final ENDF_Interpolator INSTANCE;

  static
  {
    INSTANCE = new ENDF_LinLinInterpolator();
  }

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  /** default ENDF_LinLinInterpolator constructor (private => singleton) */

  private ENDF_LinLinInterpolator()
  {
    super();
  }

  ///// PUBLIC METHODS AND ENDF_Interpolator ABSTRACT METHODS BODIES /////

  public String toString()
  {
    return "Lin/Lin";
  }

  public int getINTCode()
  {
    return ENDF_InterpolatorChooser.LINLIN;
  }

  protected double interpolate(double x1, double y1, double x2, double y2, double x)
  {
    // Equal end values return y1 exactly, which also avoids 0/0 when x1 equals x2.
    if (y1 == y2)
    {
      return y1;
    }
    else
    {
      // Weighted average of the ends: for (1, 2) and (3, 6) at x = 2 this gives (1*2 + 1*6) / 2 =
      // 4.
      return ((x2 - x) * y1 + (x - x1) * y2) / (x2 - x1);
    }
  }

  protected double integral(double x1, double y1, double x2, double y2, double a, double b)
  {
    double fa = interpolate(x1, y1, x2, y2, a);
    double fb = interpolate(x1, y1, x2, y2, b);
    // Trapezoid rule, exact for a straight line: over a = 1, b = 3 on that segment it gives 2 * (2
    // + 6) / 2 = 8.
    return (b - a) * (fa + fb) / 2.;
  }

  protected DoubleRange intersection(double x1, double y1, double x2, double y2, double y)
  {
    if (y == y1 && y == y2) {
      // constant
      return new DoubleRange(x1, x2);
    } else if (y == y1) {
      return new DoubleRange(x1);
    } else if (y == y2) {
      return new DoubleRange(x2);
    } else {
      // Slope a and intercept b of the line; for (1, 2), (3, 6) and y = 5 this gives a = 2, b = 0
      // and x = 2.5.
      double a = (y1 - y2) / (x1 - x2);
      double b = (y1 * x2 - y2 * x1) / (x2 - x1);
      // The range check that follows assumes x1 <= x2 and returns a single-point range only when x
      // lies on the segment.
      double x = (y - b) / a;
      // check if x is reached
      if (x >= x1 && x <= x2) {
        return new DoubleRange(x);
      } else {
        return DoubleRange.EMPTY;
      }
    }
  }
}
