/*
 * Singleton for INT code LINLOG, where y is linear in ln x, y = a + b ln x through the two segment
 * ends. x values must be positive for the logarithms, and the inverse lookup solves the same law
 * for x.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

public class ENDF_LinLogInterpolator extends ENDF_Interpolator
{
  ///// CONSTANTS /////

  /** single instance of the class */

  public static final ENDF_Interpolator INSTANCE;

  static
  {
    INSTANCE = new ENDF_LinLogInterpolator();
  }

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  /** default ENDF_LinLogInterpolator constructor (private => singleton) */

  private ENDF_LinLogInterpolator()
  {
    super();
  }

  ///// PUBLIC METHODS AND ENDF_Interpolator ABSTRACT METHODS BODIES /////

  public String toString()
  {
    return "Lin/Log";
  }

  public int getINTCode()
  {
    return ENDF_InterpolatorChooser.LINLOG;
  }

  protected double interpolate(double x1, double y1, double x2, double y2, double x)
  {
    // b is the change in y per unit of ln x; for (1, 2) and (100, 6), b = 4 / ln 100 and a = 2, so
    // x = 10 gives 2 + 2 = 4.
    double b = (y2 - y1) / Math.log(x2 / x1);
    double a = y1 - b * Math.log(x1);
    return a + b * Math.log(x);
  }

  protected double integral(double x1, double y1, double x2, double y2, double a, double b)
  {
    // Equal end points would make ln(x2 / x1) zero and kb a division by zero, so the integral is
    // taken as 0.
    if (x1 == x2)
    {
      return 0.;
    }
    else
    {
      double kb = (y2 - y1) / Math.log(x2 / x1);
      double ka = y1 - kb * Math.log(x1);
      // Antiderivative ka x + kb (x ln x - x) taken at b minus its value at a.
      return ka * b + kb * b * Math.log(b) - kb * b - ka * a - kb * a * Math.log(a) + kb * a;
    }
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
      double b = (y2 - y1) / Math.log(x2 / x1);
      double a = y1 - b * Math.log(x1);
      // Inverse of y = a + b ln x; on the segment above, y = 4 gives exp(2 ln 100 / 4) = 10.
      double x = Math.exp((y - a) / b);
      // check if x is reached
      if (x >= x1 && x <= x2) {
        return new DoubleRange(x);
      } else {
        return DoubleRange.EMPTY;
      }
    }
  }
}
