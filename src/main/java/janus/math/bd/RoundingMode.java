package janus.math.bd;

/**
 * Rounding modes of {@link BigDecimal} operations, each standing for the java.math one of the
 * same name; only the one the program uses.
 */
public final class RoundingMode {

    /** To the nearest neighbour, the even one on a tie: 2.5 gives 2, 3.5 gives 4. */
    public static final RoundingMode HALF_EVEN = new RoundingMode(java.math.RoundingMode.HALF_EVEN);

    /**
     * Read by BigDecimal.setScale. With the private constructor, HALF_EVEN is the only instance.
     */
    final java.math.RoundingMode mode;

    private RoundingMode(java.math.RoundingMode mode) {
        this.mode = mode;
    }
}
