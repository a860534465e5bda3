/*
 * Samples a positive range at the values 10^(k/n), with n values per decade, in the unit of the
 * range minimum. firstIndex and lastIndex give the lowest and highest k inside the range ends,
 * estimateNumberOfSamples counts the indices between them, and getSamples checks that count
 * against MAX_SAMPLES before building the values.
 */
package janus.view.table;

import janus.math.JMath;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

/**
 * Samples a positive range by a constant number of values per decade, aligned on the powers of
 * ten of the unit of the range minimum: 10^(k/n).
 */
public class LogSampler extends Sampler {

  private int nbPerDecade;

  public LogSampler(int nbPerDecade) {
    this.nbPerDecade = nbPerDecade;
  }

  public int getNbPerDecade() {
    return nbPerDecade;
  }

  private long firstIndex(double min) {
    // The small tolerance keeps a bound lying on a sample, such as 10 with n = 2 (2 * 1 = 2), at
    // its own index even if the product rounds a little above the integer.
    return (long) Math.ceil(nbPerDecade * JMath.log10(min) - 1e-9);
  }

  private long lastIndex(double max) {
    return (long) Math.floor(nbPerDecade * JMath.log10(max) + 1e-9);
  }

  public int estimateNumberOfSamples(ValueRange range) throws TooManySamplesException {
    if (range.isEmpty()) {
      return 0;
    }
    Unit unit = range.getMin().getUnit();
    double min = range.getMin().doubleValue(unit);
    double max = range.getMax().doubleValue(unit);
    // Also rejects a NaN minimum, since every comparison with NaN is false.
    if (!(min > 0)) {
      throw new TooManySamplesException("log sampling of " + range + " which is not positive");
    }
    long n = lastIndex(max) - firstIndex(min) + 1;
    if (n > Integer.MAX_VALUE) {
      throw new TooManySamplesException("too many samples in " + range);
    }
    // No index may fall in the range: with n = 1 and [2, 3], the first index is 1 and the last is
    // 0, giving 0.
    return (int) Math.max(n, 0);
  }

  public double[] getSamples(ValueRange range, Unit unit) throws TooManySamplesException {
    checkNumberOfSamples(range);
    int n = estimateNumberOfSamples(range);
    Unit rangeUnit = range.getMin().getUnit();
    // Indices are aligned on the range unit, so each value is converted to the requested unit by
    // this factor.
    double coeff = new DoubleValue(1d, rangeUnit).doubleValue(unit);
    long first = firstIndex(range.getMin().doubleValue(rangeUnit));
    double[] result = new double[n];
    for (int i = 0; i < n; i++) {
      result[i] = Math.pow(10d, (first + i) / (double) nbPerDecade) * coeff;
    }
    return result;
  }

  public boolean equals(Object o) {
    if (!(o instanceof LogSampler)) return false;
    return nbPerDecade == ((LogSampler) o).nbPerDecade;
  }

  public int hashCode() {
    return nbPerDecade;
  }

  public String toString() {
    return "LogSampler[" + nbPerDecade + "/decade]";
  }
}
