/*
 * Shared constants for decay data: parity flags, integer codes for decay radiation types and decay
 * status, and sentinel values for an unknown spin and for stable or unknown half-lives.
 */
package janus.format.endf.data.decay;

import janus.math.bd.BigDecimal;

public interface DecayConstants {
  public static final BigDecimal SPIN_UNKNOWN = new BigDecimal("-77.777");
  public static final int PARITY_PLUS = 1;
  public static final int PARITY_UNKNOWN = 0;
  public static final int PARITY_MINUS = -1;

  public static final int DECAY_GAMMA = 0;
  public static final int DECAY_BETA_MINUS = 1;
  public static final int DECAY_BETA_PLUS = 2;
  public static final int DECAY_IT = 3;
  public static final int DECAY_ALPHA = 4;
  public static final int DECAY_N = 5;
  public static final int DECAY_SF = 6;
  public static final int DECAY_P = 7;
  public static final int DECAY_UNKNOWN_ORIGIN = 10;

  public static final int DECAY_STABLE = 20;
  public static final int DECAY_NODATA = 21;
  public static final double HALFLIFE_STABLE = Double.POSITIVE_INFINITY;
  /**
   * NaN never equals itself, so code testing for an unknown half-life must use Double.isNaN rather
   * than ==.
   */
  public static final double HALFLIFE_UNKNOWN = Double.NaN;
}
