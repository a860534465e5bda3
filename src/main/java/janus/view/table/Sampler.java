package janus.view.table;

import janus.math.units.Unit;
import janus.math.units.ValueRange;

/**
 * Gives the x values at which a table is interpolated over a range.
 */
public abstract class Sampler {

  /**
   * Above this number of samples a table is not built.
   */
  public static final int MAX_SAMPLES = 1000000;

  /**
   * The number of samples in the range.
   * @throws TooManySamplesException if the number can't be held in an int
   */
  public abstract int estimateNumberOfSamples(ValueRange range) throws TooManySamplesException;

  /**
   * The samples in the range, in ascending order, in the given unit.
   * @throws TooManySamplesException if there are more than MAX_SAMPLES samples
   */
  public abstract double[] getSamples(ValueRange range, Unit unit) throws TooManySamplesException;

  /**
   * Checking the count before building avoids allocating an array for an oversized request.
   * Subclasses call estimateNumberOfSamples again afterward.
   */
  protected void checkNumberOfSamples(ValueRange range) throws TooManySamplesException {
    int n = estimateNumberOfSamples(range);
    if (n > MAX_SAMPLES) {
      throw new TooManySamplesException(n + " samples asked, at most " + MAX_SAMPLES);
    }
  }
}
