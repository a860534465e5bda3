package janus.math.bd;

/**
 * Precision and rounding of {@link BigDecimal} operations; stands for a java.math.MathContext.
 */
public final class MathContext {

    /** 34 significant digits, rounding half even (IEEE 754R Decimal128). */
    public static final MathContext DECIMAL128 = new MathContext(java.math.MathContext.DECIMAL128);

    /**
     * Package-private so BigDecimal can pass it to java.math calls. The private constructor limits
     * instances to the constants here.
     */
    final java.math.MathContext context;

    private MathContext(java.math.MathContext context) {
        this.context = context;
    }
}
