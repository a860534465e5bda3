package janus.gui.viewer.common;

import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

import org.apache.log4j.Logger;

/**
 * aide pour modifier les echelles ...
 */
public class ScalesSupport {
  private static final Logger logger = Logger.getLogger(ScalesSupport.class);

  /** prefer enlargeRange(ValueRange vr, boolean isLogScale), which keeps track of the unit
   */
  private static DoubleRange enlargeRange(DoubleRange range,boolean isLogScale) {
    DoubleRange.Builder builder = new DoubleRange.Builder();
    if (!isLogScale) {
      // Example: [5,5] becomes [4.5,5.5]; [0,0] becomes [-1,1]; for negative x the enlargement is
      // negative but the builder still takes both bounds.
      if (range.isPoint()) { // range == [x,x] en bornes [x-x/10,x+x/10] et si x=0 => [-1,1]
        double v = range.getMin();
        double enlargement = v/10d;
        if ( enlargement == 0 ) enlargement = 1;
        builder.addInRange(v-enlargement);
        builder.addInRange(v+enlargement);
        logger.debug("  after lin/ponct enlargement : dr=" + builder);
      }
      else {
        // 10% before min and 10% after max
        double interleave = range.getMax() - range.getMin();
        // Example: [0,100] gives an enlargement of 10, so the result is [-10,110].
        double enlargement = 0.1 * interleave;
        builder.addInRange(range.getMin()-enlargement);
        builder.addInRange(range.getMax()+enlargement);
        logger.debug("  after lin enlargement : dr=" + builder);
      }
    }
    else { // log scale
      // A log scale cannot include zero or negatives, so such a range is replaced by [max/50,max];
      // for example, max 100 gives [2,100].
      if (range.getMin()<=0) {
        // min <= 0 : on prend [max/50,max]
        double newMin = range.getMax()/50d;
        double newMax = range.getMax();
        range = new DoubleRange(newMin,newMax);
      }
      // The point case uses the linear ±10% widening; for example, [10,10] becomes [9,11].
      if (range.isPoint()) { // range == [x,x] en bornes [x-x/10,x+x/10] et si x=0 => [-1,1]
        double v = range.getMin();
        double enlargement = v/10d;
        if ( enlargement == 0 ) enlargement = 1;
        builder.addInRange(v-enlargement);
        builder.addInRange(v+enlargement);
        logger.debug("  after log/ponct enlargement : dr=" + builder);
      }
      else {
        // 10% before min and 10% after max (en decades)
        double decads = JMath.log10(range.getMax()/range.getMin());
        // Widens by a tenth of the span in decades on each side; for example, [1,100] spans 2
        // decades, the factor is 10^0.2≈1.585, and the result is ≈[0.631,158.5].
        double enlargement = JMath.pow10(decads/10.);
        double newMax = range.getMax() * enlargement;
        double newMin = range.getMin() / enlargement;
        builder.addInRange(newMin);
        builder.addInRange(newMax);
        logger.debug("  after log enlargement : dr=" + builder);
      }
    }
    return builder.getResult();
  }
  /**
   * "sort vers l'exterieur" d'une echelle, lineaire ou logarithmique, dans l'unite du max de la plage
   */
  public static ValueRange enlargeRange(ValueRange range, boolean isLogScale) {
    // An empty range is returned unchanged because it has no max to take a unit from.
    if (range.isEmpty()) return range;
    Unit unit = range.getMax().getUnit();
    // The computation is done in the unit of the max bound, and the result is rebuilt in that same
    // unit.
    DoubleRange dr = range.doubleRange(unit);
    dr = enlargeRange(dr,isLogScale);
    return ValueRange.fromDoubleRange(dr,unit);
  }
  /** retourne une plage finie, et strictement positive pour une echelle log
   * (vide si ce n'est pas possible)
   */
  private static DoubleRange safeRange(DoubleRange dr,boolean isLogScale) {
    if ( dr.isEmpty() ) {
      logger.warn("safeRange("+dr+") : empty" );
      return dr;
    }
    // Infinite bounds cannot be drawn, so the range is returned as empty.
    if (Double.isInfinite(dr.getMin()) || Double.isInfinite(dr.getMax())) {
      logger.warn("safeRange("+dr+") : infinity" );
      return DoubleRange.EMPTY;
    }
    if (isLogScale && dr.getMin()<=0) {
      DoubleRange result = dr.positivePart();
      if ( result.isEmpty() ) {
        logger.warn("safeRange("+dr+") : empty intersection with [0,+inf[");
        return DoubleRange.EMPTY;
      }
      // If zero remains after taking the positive part, [max/50,max] is used; for example,
      // [-3,100] gives [2,100].
      if ( result.isInRange(0d) ) {
        // 0 dans la plage : on prend [max/50,max]
        double newMin = result.getMax()/50d;
        double newMax = result.getMax();
        result = new DoubleRange(newMin,newMax);
      }
      return result;
    }
    return dr;    
  }
  /** version de safeRange(DoubleRange, boolean) dans l'unite du max de la plage
   */
  public static ValueRange safeRange(ValueRange vr, boolean isLogScale) {
    if (vr.isEmpty()) return vr;
    Unit unit = vr.getMax().getUnit();
    DoubleRange dr = vr.doubleRange(unit);
    return ValueRange.fromDoubleRange(safeRange(dr,isLogScale),unit);
  }

}
