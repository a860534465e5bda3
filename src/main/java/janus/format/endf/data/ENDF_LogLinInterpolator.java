/*
 * Singleton for INT code LOGLIN, where ln y is linear in x, y = exp(a x + b) through the two
 * segment ends. y1 and y2 must be positive for the logarithms; the integral uses the exponential's
 * antiderivative and the inverse lookup takes ln y.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

public class ENDF_LogLinInterpolator extends ENDF_Interpolator
{
  ///// CONSTANTS /////

  /** single instance of the class */

  public static final ENDF_Interpolator INSTANCE;

  static
  {
    INSTANCE = new ENDF_LogLinInterpolator();
  }

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  /** default ENDF_LogLinInterpolator constructor (private => singleton) */

  private ENDF_LogLinInterpolator()
  {
    super();
  }

  ///// PUBLIC METHODS AND ENDF_Interpolator ABSTRACT METHODS BODIES /////

  public String toString()
  {
    return "Log/Lin";
  }

  public int getINTCode()
  {
    return ENDF_InterpolatorChooser.LOGLIN;
  }

  protected double interpolate(double x1, double y1, double x2, double y2, double x)
  {
    // Slope of ln y against x; for (0, 2) and (2, 8), a = ln 2 and b = ln 2, so x = 1 gives exp(2
    // ln 2) = 4.
    double a = (Math.log(y1) - Math.log(y2)) / (x1 - x2);
    double b = Math.log(y1) - a * x1;
    return Math.exp(a * x + b);
  }

  protected double integral(double x1, double y1, double x2, double y2, double a, double b)
  {
    // flat segment: the exponential formula would divide by zero
    if (y1 == y2)
    {
      return (b - a) * y1;
    }
    double ka = (Math.log(y1) - Math.log(y2)) / (x1 - x2);
    double kb = Math.log(y1) - ka * x1;
    // Antiderivative exp(ka x + kb) / ka taken at b minus at a; on that segment over [0, 2] this
    // gives (8 - 2) / ln 2, about 8.66.
    return ((Math.exp(b * ka + kb) - Math.exp(a * ka + kb)) / ka);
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
      double a = (Math.log(y1) - Math.log(y2)) / (x1 - x2);
      double b = Math.log(y1) - a * x1;
      // Solves ln y = a x + b for x; y = 4 on the same segment gives (ln 4 - ln 2) / ln 2 = 1,
      // inside [0, 2].
      double x = (Math.log(y) - b) / a;
      // check if x is reached
      if (x >= x1 && x <= x2) {
        return new DoubleRange(x);
      } else {
        return DoubleRange.EMPTY;
      }
    }
  }
}
