package janus.math.bd;

/**
 * Rounding modes of {@link BigDecimal} operations, each standing for the java.math one of the
 * same name.
 */
public final class RoundingMode {

    public static final RoundingMode UP = new RoundingMode(java.math.RoundingMode.UP);
    public static final RoundingMode DOWN = new RoundingMode(java.math.RoundingMode.DOWN);
    public static final RoundingMode CEILING = new RoundingMode(java.math.RoundingMode.CEILING);
    public static final RoundingMode FLOOR = new RoundingMode(java.math.RoundingMode.FLOOR);
    public static final RoundingMode HALF_UP = new RoundingMode(java.math.RoundingMode.HALF_UP);
    public static final RoundingMode HALF_DOWN = new RoundingMode(java.math.RoundingMode.HALF_DOWN);
    public static final RoundingMode HALF_EVEN = new RoundingMode(java.math.RoundingMode.HALF_EVEN);
    public static final RoundingMode UNNECESSARY = new RoundingMode(java.math.RoundingMode.UNNECESSARY);

    final java.math.RoundingMode mode;

    private RoundingMode(java.math.RoundingMode mode) {
        this.mode = mode;
    }

    public String toString() {
        return mode.toString();
    }
}
