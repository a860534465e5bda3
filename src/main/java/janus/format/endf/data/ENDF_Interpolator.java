/*
 * Abstract base for the per-segment interpolation laws handed out by ENDF_InterpolatorChooser.
 * Each law acts on one segment from (x1, y1) to (x2, y2): interpolate evaluates it at x, integral
 * integrates it over [a, b], and intersection returns the x values where it equals y. getINTCode
 * returns the code under which choose hands the law out.
 */
package janus.format.endf.data;

import janus.math.DoubleRange;

import java.io.Serializable;

public abstract class ENDF_Interpolator implements Serializable
{
  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  public ENDF_Interpolator()
  {
    super();
  }

  ///// ABSTRACT METHODS /////

  public abstract String toString();

  public abstract int getINTCode();

  protected abstract double interpolate(double x1, double y1, double x2, double y2, double x);

  protected abstract double integral(double x1, double y1, double x2, double y2, double a, double b);

  protected abstract DoubleRange intersection(double x1, double y1, double x2, double y2, double y);
}
