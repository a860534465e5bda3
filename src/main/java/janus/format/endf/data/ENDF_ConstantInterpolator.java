/*
 * Implements the step law for INT code CONSTANT as a singleton: across a segment the value holds
 * at the left point's y1, and y2 is ignored by every method.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

public class ENDF_ConstantInterpolator extends ENDF_Interpolator
{
  ///// CONSTANTS /////

  /** single instance of the class */

  public static final ENDF_Interpolator INSTANCE;

  static
  {
    INSTANCE = new ENDF_ConstantInterpolator();
  }

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  /** default ENDF_ConstantInterpolator constructor (private => singleton) */

  private ENDF_ConstantInterpolator()
  {
    super();
  }

  ///// PUBLIC METHODS AND ENDF_Interpolator ABSTRACT METHODS BODIES /////

  public String toString()
  {
    return "Constant";
  }

  public int getINTCode()
  {
    return ENDF_InterpolatorChooser.CONSTANT;
  }

  protected double interpolate(double x1, double y1, double x2, double y2, double x)
  {
    return y1;
  }

  protected double integral(double x1, double y1, double x2, double y2, double a, double b)
  {
    // Rectangle of height y1: with y1 = 4 over a = 1.5, b = 2.5 the result is 4.
    return (b - a) * y1;
  }

  protected DoubleRange intersection(double x1, double y1, double x2, double y2, double y)
  {
    // Exact comparison: only a y equal to y1 matches, and then every x of the segment does, so the
    // whole range from x1 to x2 is returned.
    if (y == y1) {
      // constant
      return new DoubleRange(x1, x2);
    } else {
      return DoubleRange.EMPTY;
    }
  }
}
