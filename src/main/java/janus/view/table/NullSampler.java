package janus.view.table;

import janus.math.units.Unit;
import janus.math.units.ValueRange;

/**
 * The sampler giving no samples: only the x values of the data are tabled.
 */
public class NullSampler extends Sampler {

  /**
   * This single instance is the only one, since the constructor is private.
   */
  public static final NullSampler INSTANCE = new NullSampler();

  private NullSampler() {
  }

  public int estimateNumberOfSamples(ValueRange range) {
    return 0;
  }

  public double[] getSamples(ValueRange range, Unit unit) {
    return new double[0];
  }

  public boolean equals(Object o) {
    return o instanceof NullSampler;
  }

  /**
   * A constant hash matches equals, which only checks the class.
   */
  public int hashCode() {
    return 1;
  }

  public String toString() {
    return "NullSampler";
  }
}
