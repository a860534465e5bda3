package janus.view.table;

import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

/**
 * Samples from the range minimum by a constant step: min, min + step, ... up to the maximum.
 */
public class LinSampler extends Sampler {

  private Value step;

  /**
   * @param step a positive step, homogeneous to the ranges sampled
   */
  public LinSampler(Value step) {
    this.step = step;
  }

  public Value getStep() {
    return step;
  }

  public int estimateNumberOfSamples(ValueRange range) throws TooManySamplesException {
    // An empty range has no samples; a non-empty range has at least one, its minimum.
    if (range.isEmpty()) {
      return 0;
    }
    Unit unit = range.getMin().getUnit();
    double min = range.getMin().doubleValue(unit);
    double max = range.getMax().doubleValue(unit);
    double width = max - min;
    double dStep = step.doubleValue(unit);
    // Range 0..1 by 0.1: q may come out just under 10. The ulp slack lifts the floor back to 10,
    // so n is 11.
    double q = width / dStep;
    // allow for the rounding of the bounds and of the quotient before flooring
    double n = Math.floor(q + (Math.ulp(max) + Math.ulp(min)) / dStep + Math.ulp(q)) + 1;
    // A zero step gives an infinite q, or NaN for a zero width, and both are rejected here.
    if (n > Integer.MAX_VALUE || Double.isNaN(n)) {
      throw new TooManySamplesException("too many samples in " + range + " by " + step);
    }
    return (int) n;
  }

  public double[] getSamples(ValueRange range, Unit unit) throws TooManySamplesException {
    checkNumberOfSamples(range);
    int n = estimateNumberOfSamples(range);
    // Samples are computed in the requested unit, while the count was computed in the unit of the
    // range minimum.
    double min = range.getMin().doubleValue(unit);
    double max = range.getMax().doubleValue(unit);
    double dStep = step.doubleValue(unit);
    double[] result = new double[n];
    for (int i = 0; i < n; i++) {
      // the last sample, counted within rounding of the maximum, doesn't go past it
      result[i] = Math.min(min + i * dStep, max);
    }
    return result;
  }

  public boolean equals(Object o) {
    if (!(o instanceof LinSampler)) return false;
    return step.equals(((LinSampler) o).step);
  }

  public int hashCode() {
    return step.hashCode();
  }

  public String toString() {
    return "LinSampler[" + step + "]";
  }
}
