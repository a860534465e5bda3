package janus.view.plot;

import janus.math.JMath;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

/**
 * A scale maps a range of values on an axis of a given length in pixels, linearly or
 * logarithmically. Its static methods move and resize ranges in the space of the scale.
 */
public class Scale {

  /**
   * Converts values to pixels (from 0 at the range minimum to the axis length at its maximum)
   * and back, in a given unit.
   */
  public class Transform {
    /**
     * min and max are in scale space: log10 of the bounds for a log scale, the bounds themselves
     * otherwise.
     */
    private final double pixels;
    private final Unit unit;
    private final double min;
    private final double max;

    private Transform(double pixels, Unit unit) {
      this.pixels = pixels;
      this.unit = unit;
      // Range bounds are read in the transform's unit once, when the transform is built.
      this.min = toScale(range.getMin().doubleValue(unit));
      this.max = toScale(range.getMax().doubleValue(unit));
    }

    /**
     * A double given in the unit dUnit to pixels.
     */
    public float doubleToPixel(double d, Unit dUnit) {
      // A null unit means d is already in the transform's unit.
      if (dUnit != null && !dUnit.equals(unit)) {
        d = new DoubleValue(d, dUnit).doubleValue(unit);
      }
      return pixelOf(d);
    }

    /**
     * A double in the unit of the transform to pixels.
     */
    private float pixelOf(double d) {
      double s = toScale(d);
      // Guards the division when both bounds give the same scale value.
      if (max == min) {
        return 0f;
      }
      // Linear 0..10 on 200 pixels: 2.5 gives 50. Log 1..100 on 400 pixels: 10 gives s=1 between 0
      // and 2, so 200.
      double p = (s - min) / (max - min) * pixels;
      // keeps far away points drawable
      if (p > 1e6) {
        p = 1e6;
      } else if (p < -1e6 || Double.isNaN(p)) {
        p = -1e6;
      }
      return (float) p;
    }

    public float valueToPixel(Value v) {
      return pixelOf(v.doubleValue(unit));
    }

    public float[] valuesToPixels(Value[] values) {
      float[] result = new float[values.length];
      for (int i = 0; i < values.length; i++) {
        result[i] = valueToPixel(values[i]);
      }
      return result;
    }

    /**
     * Doubles given in the unit doublesUnit to pixels.
     */
    public float[] doublesToPixels(double[] doubles, Unit doublesUnit) {
      // One factor, found by converting 1, is applied to every double instead of converting each
      // value.
      double coeff = 1d;
      if (doublesUnit != null && !doublesUnit.equals(unit)) {
        coeff = new DoubleValue(1d, doublesUnit).doubleValue(unit);
      }
      float[] result = new float[doubles.length];
      for (int i = 0; i < doubles.length; i++) {
        result[i] = pixelOf(doubles[i] * coeff);
      }
      return result;
    }

    public Value pixelToValue(double pixel) {
      // Inverse of pixelOf with no clamping: pixel 0 gives the minimum and the axis length gives
      // the maximum.
      double s = min + (max - min) * pixel / pixels;
      return new DoubleValue(fromScale(s), unit);
    }
  }

  private final ScaleType type;
  private final ValueRange range;

  private Scale(ScaleType type, ValueRange range) {
    this.type = type;
    this.range = range;
  }

  /**
   * The range must not be empty, and positive for a log scale.
   */
  public static Scale createScale(ScaleType type, ValueRange range) {
    if (range.isEmpty()) {
      throw new IllegalArgumentException("empty range for a scale");
    }
    // Only the sign of the minimum is checked.
    if (ScaleType.LOG_SCALE.equals(type) && range.getMin().getSign() <= 0) {
      throw new IllegalArgumentException("range " + range + " not positive for a log scale");
    }
    return new Scale(type, range);
  }

  public ScaleType getType() {
    return type;
  }

  public ValueRange getRange() {
    return range;
  }

  /**
   * A transform for an axis of the given length; a null unit means the unit of the range
   * minimum.
   */
  public Transform getTransform(double pixels, Unit unit) {
    return new Transform(pixels, unit == null ? range.getMin().getUnit() : unit);
  }

  private double toScale(double d) {
    return toScale(type, d);
  }

  private double fromScale(double s) {
    return fromScale(type, s);
  }

  private static double toScale(ScaleType type, double d) {
    return ScaleType.LOG_SCALE.equals(type) ? JMath.log10(d) : d;
  }

  private static double fromScale(ScaleType type, double s) {
    return ScaleType.LOG_SCALE.equals(type) ? Math.pow(10d, s) : s;
  }

  /**
   * The bounds are given in scale space and are mapped back to values in the unit.
   */
  private static ValueRange newRange(ScaleType type, Unit unit, double sMin, double sMax) {
    return new ValueRange(new DoubleValue(fromScale(type, sMin), unit),
                          new DoubleValue(fromScale(type, sMax), unit));
  }

  /**
   * Moves the range by the proportion of its width (positive towards the maximum).
   */
  public static ValueRange scroll(ScaleType type, ValueRange range, double proportion) {
    Unit unit = range.getMin().getUnit();
    double sMin = toScale(type, range.getMin().doubleValue(unit));
    double sMax = toScale(type, range.getMax().doubleValue(unit));
    // Log 1..100 scrolled by 0.5 is 0..2 in scale space with a shift of 1, so 10..1000.
    double shift = (sMax - sMin) * proportion;
    return newRange(type, unit, sMin + shift, sMax + shift);
  }

  /**
   * A range of the same width centered on the value.
   */
  public static ValueRange center(ScaleType type, ValueRange range, Value center) {
    Unit unit = range.getMin().getUnit();
    double sMin = toScale(type, range.getMin().doubleValue(unit));
    double sMax = toScale(type, range.getMax().doubleValue(unit));
    double sCenter = toScale(type, center.doubleValue(unit));
    // Log 1..100 centered on 1000: half width 1 around 3, so 100..10000.
    double halfWidth = (sMax - sMin) / 2d;
    return newRange(type, unit, sCenter - halfWidth, sCenter + halfWidth);
  }

  /**
   * Moves the maximum by the proportion of the width (a negative proportion shrinks the range).
   */
  public static ValueRange extendMax(ScaleType type, ValueRange range, double proportion) {
    Unit unit = range.getMin().getUnit();
    double sMin = toScale(type, range.getMin().doubleValue(unit));
    double sMax = toScale(type, range.getMax().doubleValue(unit));
    // Linear 0..10 with 0.2 gives 0..12; with -0.5 it gives 0..5.
    return newRange(type, unit, sMin, sMax + (sMax - sMin) * proportion);
  }

  /**
   * Moves the minimum by the proportion of the width (a negative proportion shrinks the range).
   */
  public static ValueRange extendMin(ScaleType type, ValueRange range, double proportion) {
    Unit unit = range.getMin().getUnit();
    double sMin = toScale(type, range.getMin().doubleValue(unit));
    double sMax = toScale(type, range.getMax().doubleValue(unit));
    // Linear 0..10 with 0.2 gives -2..10. On a log scale the width is in decades.
    return newRange(type, unit, sMin - (sMax - sMin) * proportion, sMax);
  }

  public String toString() {
    return "Scale[" + type + ", " + range + "]";
  }
}
