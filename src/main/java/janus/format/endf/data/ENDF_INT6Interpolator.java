/*
 * Singleton interpolator returned for code SPECIAL_CHARGED_PARTICLES; it fits y = (a / x) * exp(-b
 * / sqrt(x - T)) with T = 0 through both segment ends.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

public class ENDF_INT6Interpolator extends ENDF_Interpolator
{
  ///// CONSTANTS /////

  /** single instance of the class */

  public static final ENDF_Interpolator INSTANCE;

  static
  {
    INSTANCE = new ENDF_INT6Interpolator();
  }

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  /** default ENDF_INT6Interpolator constructor (private => singleton) */

  private ENDF_INT6Interpolator()
  {
    super();
  }

  ///// PUBLIC METHODS AND ENDF_Interpolator ABSTRACT METHODS BODIES /////


  public String toString()
  {
    return "INT6";
  }

  public int getINTCode()
  {
    return ENDF_InterpolatorChooser.SPECIAL_CHARGED_PARTICLES;
  }

  protected double interpolate(double x1, double y1, double x2, double y2, double x)
  {
    // T is an offset subtracted from x before each square root; at 0 it leaves x unchanged.
    double T = 0.;
    // b comes from dividing the two point equations, ln(y2 x2 / (y1 x1)) = b (1/sqrt(x1) -
    // 1/sqrt(x2)), so x1 and x2 must be positive and distinct and y1 x1 and y2 x2 must share a
    // sign.
    double b = Math.log((y2 * x2) / (y1 * x1)) / (1. / Math.sqrt(x1 - T) - 1. / Math.sqrt(x2 - T));
    // a then follows from the first point, since y1 x1 = a exp(-b / sqrt(x1)).
    double a = Math.exp(b / Math.sqrt(x1 - T)) * y1 * x1;
    return a / x * Math.exp(- b / Math.sqrt(x - T));
  }

  protected double integral(double x1, double y1, double x2, double y2, double a, double b)
  {
    return 0.;
  }

  protected DoubleRange intersection(double x1, double y1, double x2, double y2, double y)
  {
    return DoubleRange.EMPTY;
  }

}
