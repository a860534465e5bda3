package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

/**
 * A 1/E slowing spectrum.
 */
public class SlowingSpectrum extends ENDF_Spectrum {

  /**
   * This is the same serialVersionUID value that XYSpectrum declares.
   */
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * The constant in the function 1/E
   */
  private double c;

  /**
   * Build a 1/E ENDF slowing spectrum.
   * @param definitionRange the definition range for this spectrum.
   * @param newC The constant in the function 1/E.
   */
  public SlowingSpectrum(DoubleRange definitionRange, double newC) {
    super(definitionRange);
    c = newC;
  }

  public String getName() {
    return "Slowing spectrum";
  }

  public double getC() {
    return c;
  }

  /**
   * Set the constant for this 1/E slowing spectrum.
   * @param newC The constant in the function 1/E
   */
  public void setC(double newC) {
    c = newC;
  }

  /**
   * Get the value of the slowing spectrum for the given x.<br>
   * It is calculated by the formula 1/E.
   * @param xValue The value for x for the dependant of y in function y = f(x).
   * @return The corresponding value of y or NaN if xValue is out of this
   * spectrum's defintion range.
   * @see ENDF_Spectrum#getDefinitionRange()
   */
  public double getY(double xValue) {
    // Outside the definition range the result is NaN, so no value is produced away from where the
    // spectrum applies.
    if (isDefined(xValue)) {
      return c / xValue;
    }

    return Double.NaN;
  }

  /**
   * Get the values for the slowing spectrum for the given xs.<br>
   * It is calculated by the formula 1/E.
   * @param xValues An array of values for x for the dependant of y in function
   * y = f(x).
   * @return The array of values for y corresponding to the given array of xs. If
   * a specific x is out of range, the value is set to NaN.
   * @see ENDF_Spectrum#getDefinitionRange()
   */
  public double[] getYs(double[] xValues) {
    double[] result = new double[xValues.length];

    for (int i = 0; i < result.length; i++) {
      // Out-of-range xs give NaN, one entry per input, so the result always has the same length as
      // xValues.
      if (definitionRange.isInRange(xValues[i])) {
        result[i] = c / xValues[i];
      } else {
        result[i] = Double.NaN;
      }
    }

    return result;
  }

  /**
   * Get the range of yss from the slowing spectrum corresponding to the given range of
   * xss.<br>
   * It is calculated by the formula 1/E.
   * @param xRange Range of xss for which corresponding yss are wanted.
   * @param onlyPositiveValues Not used by this spectrum.
   * @return The range of ys corresponding to xRange. If the intersection of xRange
   * with the definition range is empty, the result is {@link DoubleRange#EMPTY}; if
   * it contains 0, the result is {@link DoubleRange#INFINITY}.
   */
  public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
    // Only the part of xRange where the spectrum is defined counts.
    DoubleRange r = definitionRange.intersection(xRange);

    if (r.isEmpty()) {
      return DoubleRange.EMPTY;
    } else if (r.isInRange(0.0)) {
      // A range touching 0 would include the pole of c/E.
      return DoubleRange.INFINITY;
    } else {
      // c/E decreases with E for positive E, so the max bound gives the low end: c=1 on [2,4]
      // gives [0.25,0.5].
      return new DoubleRange(c / r.getMax(), c / r.getMin());
    }
  }

  public double getIntegral(DoubleRange integrationRange, double precision) {
    DoubleRange r = definitionRange.intersection(integrationRange);
    if (r.isEmpty()) {
      return Double.NaN;
    }

    // A range containing 0 has no finite integral, so this throws instead of returning a value.
    if (r.isInRange(0.0)) {
      throw new IllegalArgumentException("Singularity in integral");
    }

    // Zero is excluded here, so the range lies wholly above or wholly below it. For example, c=2
    // on [1,e] gives 2*(1-0)=2.
    if (r.getMin() > 0) {
      return c * (Math.log(r.getMax()) - Math.log(r.getMin()));
    } else { // r.getMax() < 0
      return c * (Math.log(-r.getMin()) - Math.log(-r.getMax()));
    }
  }

}
