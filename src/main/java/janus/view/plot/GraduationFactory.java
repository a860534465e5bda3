package janus.view.plot;

import janus.math.JMath;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Builds the graduation of a scale: levels of tics from the coarsest to the finest, ending with
 * the first level that holds more than the wanted number of tics. Tic values are computed from
 * decimals so that a value of one level equals the same value of another level.
 */
public class GraduationFactory {

  /**
   * Caps the number of levels, so the loops end even when no level passes nbTicsMaximum.
   */
  private static final int MAX_LEVELS = 30;

  private static final int[] LIN_FACTORS = { 5, 2, 1 };

  private static final int[][] LOG_MANTISSAS = { { 1, 2, 5 }, { 1, 2, 3, 4, 5, 6, 7, 8, 9 } };

  private GraduationFactory() {
  }

  public static Graduation buildGraduation(Scale scale, int nbTicsMaximum) {
    ValueRange range = scale.getRange();
    Unit unit = range.getMin().getUnit();
    double min = range.getMin().doubleValue(unit);
    double max = range.getMax().doubleValue(unit);
    // No tics can be placed on an unbounded or undefined range, so the graduation is empty.
    if (Double.isInfinite(min) || Double.isInfinite(max) || Double.isNaN(min) || Double.isNaN(max)) {
      return new Graduation();
    }
    // A reversed or zero-width range gets a graduation built from its minimum alone.
    if (min >= max) {
      return new Graduation(range.getMin());
    }
    List levels = new ArrayList();
    List steps = new ArrayList();
    // Log levels are used only over at least one decade: a log scale from 2 to 15 gets linear
    // levels, and so does a negative min.
    if (ScaleType.LOG_SCALE.equals(scale.getType()) && max / min >= 10d) {
      buildLogLevels(levels, steps, unit, min, max, nbTicsMaximum);
    } else {
      buildLinLevels(levels, steps, unit, min, max, nbTicsMaximum);
    }
    return new Graduation(levels, steps);
  }

  /**
   * Levels of multiples of 10^e, 5.10^(e-1), 2.10^(e-1), 10^(e-1)... from the first power of
   * ten not smaller than the width.
   */
  private static void buildLinLevels(List levels, List steps, Unit unit, double min, double max,
                                     int nbTicsMaximum) {
    // For min 0 and max 7, log10(7) rounds up to 1, so the steps are 10, then 5, 2, 1, then 0.5,
    // 0.2, 0.1 and so on.
    int exponent = (int) Math.ceil(JMath.log10(max - min));
    // the coarsest level: multiples of 10^exponent
    SortedSet level = linLevel(unit, min, max, BigDecimal.ONE.scaleByPowerOfTen(exponent));
    levels.add(level);
    steps.add(new Integer(1));
    exponent--;
    while (levels.size() < MAX_LEVELS && level.size() <= nbTicsMaximum) {
      // This check also stops partway through the factors, so the last level added is the first
      // one that is too dense.
      for (int i = 0; i < LIN_FACTORS.length && level.size() <= nbTicsMaximum; i++) {
        BigDecimal step = new BigDecimal(LIN_FACTORS[i]).scaleByPowerOfTen(exponent);
        level = linLevel(unit, min, max, step);
        levels.add(level);
        steps.add(new Integer(1));
      }
      exponent--;
    }
  }

  private static SortedSet linLevel(Unit unit, double min, double max, BigDecimal step) {
    SortedSet result = new TreeSet();
    // k covers the multiples of step in range; for min 0.3, max 1.2 and step 0.5, k runs 1 to 2,
    // giving 0.5 and 1.0.
    long first = (long) Math.ceil(min / step.doubleValue());
    long last = (long) Math.floor(max / step.doubleValue());
    for (long k = first; k <= last; k++) {
      // Multiplying as decimals gives one double per value on every level, e.g. 0.3 from 3 x 0.1
      // rather than 0.30000000000000004, so equal tics match across levels.
      double d = step.multiply(BigDecimal.valueOf(k)).doubleValue();
      // first and last come from double division and can land just outside the range; such values
      // are dropped here.
      if (d >= min && d <= max) {
        result.add(new DoubleValue(d, unit));
      }
    }
    return result;
  }

  /**
   * Levels of powers of ten every n decades, then every decade (step 1), then the mantissas
   * 1, 2, 5 (step 2), then the mantissas 1 to 9 (step 3).
   */
  private static void buildLogLevels(List levels, List steps, Unit unit, double min, double max,
                                     int nbTicsMaximum) {
    // One decade of margin on each side; for min 3 and max 4000 the exponents run from -1 to 5.
    int firstExponent = (int) Math.floor(JMath.log10(min)) - 1;
    int lastExponent = (int) Math.ceil(JMath.log10(max)) + 1;
    int[] decadesSteps = { 100, 50, 20, 10, 5, 2, 1 };
    for (int i = 0; i < decadesSteps.length; i++) {
      SortedSet level = new TreeSet();
      for (int e = firstExponent; e <= lastExponent; e++) {
        // Java's % gives 0 for negative multiples too, so -2 passes with decade step 2. With min 3
        // and max 4000, step 2 keeps 1, 100 and 10000, and only 100 is in range.
        if (e % decadesSteps[i] == 0) {
          addIfIn(level, unit, min, max, BigDecimal.ONE.scaleByPowerOfTen(e));
        }
      }
      // Empty coarse levels are skipped, but the every-decade level is always added.
      if (level.isEmpty() && decadesSteps[i] != 1) {
        continue;
      }
      levels.add(level);
      steps.add(new Integer(1));
      if (level.size() > nbTicsMaximum) {
        return;
      }
    }
    for (int i = 0; i < LOG_MANTISSAS.length; i++) {
      SortedSet level = new TreeSet();
      for (int e = firstExponent; e <= lastExponent; e++) {
        for (int j = 0; j < LOG_MANTISSAS[i].length; j++) {
          // The decimal product is exact, so 2 x 10^2 is the same double on every level.
          addIfIn(level, unit, min, max, new BigDecimal(LOG_MANTISSAS[i][j]).scaleByPowerOfTen(e));
        }
      }
      levels.add(level);
      steps.add(new Integer(i + 2));
      if (level.size() > nbTicsMaximum) {
        return;
      }
    }
  }

  private static void addIfIn(SortedSet level, Unit unit, double min, double max, BigDecimal v) {
    double d = v.doubleValue();
    if (d >= min && d <= max) {
      level.add(new DoubleValue(d, unit));
    }
  }
}
