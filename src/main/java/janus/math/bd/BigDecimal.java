package janus.math.bd;

import java.io.Serializable;

/**
 * The program's own arbitrary-precision decimal number: an unscaled {@link BigInteger} value and
 * a scale, worth unscaledValue * 10^-scale. Immutable; the arithmetic is handed to
 * java.math.BigDecimal. {@link JanisToJava} converts it to and from java.math for JDBC.
 */
public class BigDecimal extends Number implements Serializable, Comparable {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final BigDecimal ZERO = new BigDecimal(java.math.BigDecimal.ZERO);

    public static final BigDecimal ONE = new BigDecimal(java.math.BigDecimal.ONE);

    /** The value, held by the java.math type. */
    private final java.math.BigDecimal value;

    /**
     * Wraps the value without copying it. The java.math value is immutable, so instances may share
     * it.
     */
    private BigDecimal(java.math.BigDecimal value) {
        this.value = value;
    }

    /**
     * Parses a decimal string such as "1.50", "-3" or "4.8E-6"; the scale is that of the string,
     * so "1.50" keeps scale 2.
     */
    public BigDecimal(String val) {
        this(new java.math.BigDecimal(val));
    }

    /**
     * The exact binary value of the double, e.g. 0.1 gives 0.1000000000000000055511151231257827...
     */
    public BigDecimal(double val) {
        this(new java.math.BigDecimal(val));
    }

    /**
     * The double rounded to the precision of the context.
     */
    public BigDecimal(double val, MathContext mc) {
        // Example: 0.1 with DECIMAL128 gives 0.1000000000000000055511151231257827, which is 34
        // digits.
        this(new java.math.BigDecimal(val, mc.context));
    }

    public BigDecimal(int val) {
        this(new java.math.BigDecimal(val));
    }

    /**
     * unscaledVal * 10^-scale.
     */
    public BigDecimal(BigInteger unscaledVal, int scale) {
        // Example: unscaled 150 with scale 2 gives 1.50.
        this(new java.math.BigDecimal(unscaledVal.value, scale));
    }

    // ---------------------------------------------------------------------------------------
    // Arithmetic
    // ---------------------------------------------------------------------------------------

    public BigDecimal add(BigDecimal augend) {
        // Exact, with the larger of the two scales. Example: 1.50 + 1 = 2.50.
        return new BigDecimal(value.add(augend.value));
    }

    public BigDecimal subtract(BigDecimal subtrahend) {
        return new BigDecimal(value.subtract(subtrahend.value));
    }

    public BigDecimal multiply(BigDecimal multiplicand) {
        // Exact, and the scales add. Example: 1.5 * 2.25 = 3.375, with scale 3.
        return new BigDecimal(value.multiply(multiplicand.value));
    }

    public BigDecimal multiply(BigDecimal multiplicand, MathContext mc) {
        return new BigDecimal(value.multiply(multiplicand.value, mc.context));
    }

    /**
     * The exact quotient, e.g. 7/2 = 3.5; throws ArithmeticException when it has no finite
     * decimal expansion (1/3) or the divisor is zero.
     */
    public BigDecimal divide(BigDecimal divisor) {
        return new BigDecimal(value.divide(divisor.value));
    }

    /**
     * The integer part of the quotient and the remainder, e.g. 7 and 2 give 3 and 1.
     */
    public BigDecimal[] divideAndRemainder(BigDecimal divisor) {
        // Both parts carry the sign of the dividend. Example: -7 and 2 give -3 and -1.
        java.math.BigDecimal[] qr = value.divideAndRemainder(divisor.value);
        return new BigDecimal[] {new BigDecimal(qr[0]), new BigDecimal(qr[1])};
    }

    /**
     * The quotient rounded to the context; a zero divisor throws ArithmeticException.
     */
    public BigDecimal divide(BigDecimal divisor, MathContext mc) {
        return new BigDecimal(value.divide(divisor.value, mc.context));
    }

    public BigDecimal negate() {
        return new BigDecimal(value.negate());
    }

    public BigDecimal abs() {
        return new BigDecimal(value.abs());
    }

    /**
     * -1, 0 or 1 as this number is negative, zero or positive.
     */
    public int signum() {
        return value.signum();
    }

    /**
     * This number raised to a power from 0 to 999999999, exactly.
     */
    public BigDecimal pow(int n) {
        return new BigDecimal(value.pow(n));
    }

    /**
     * Moves the decimal point n places to the right (to the left when n is negative).
     */
    public BigDecimal movePointRight(int n) {
        return new BigDecimal(value.movePointRight(n));
    }

    /**
     * This number times 10^n, exactly (only the scale changes).
     */
    public BigDecimal scaleByPowerOfTen(int n) {
        return new BigDecimal(value.scaleByPowerOfTen(n));
    }

    // ---------------------------------------------------------------------------------------
    // Scale
    // ---------------------------------------------------------------------------------------

    public int scale() {
        return value.scale();
    }

    public BigInteger unscaledValue() {
        return new BigInteger(value.unscaledValue());
    }

    /**
     * The same value with the given scale; throws ArithmeticException when that would drop a
     * nonzero digit.
     */
    public BigDecimal setScale(int newScale) {
        // Example: 1.5 at scale 3 gives 1.500, while 1.25 at scale 1 throws.
        return new BigDecimal(value.setScale(newScale));
    }

    public BigDecimal setScale(int newScale, RoundingMode roundingMode) {
        // Example: 2.25 at scale 1 with HALF_EVEN gives 2.2.
        return new BigDecimal(value.setScale(newScale, roundingMode.mode));
    }

    /**
     * The same value without the trailing zeros of its unscaled value, e.g. 1.500 gives 1.5 and
     * 100 gives 1E+2.
     */
    public BigDecimal stripTrailingZeros() {
        return new BigDecimal(value.stripTrailingZeros());
    }

    // ---------------------------------------------------------------------------------------
    // Conversions and comparisons
    // ---------------------------------------------------------------------------------------

    public double doubleValue() {
        // Magnitudes beyond the double range become infinities.
        return value.doubleValue();
    }

    public float floatValue() {
        return value.floatValue();
    }

    /**
     * Drops the fraction and keeps the low 32 bits, so an out-of-range value wraps without
     * throwing. intValueExact checks instead.
     */
    public int intValue() {
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    /**
     * The value as an int; throws ArithmeticException if it has a fractional part or is out of
     * range.
     */
    public int intValueExact() {
        return value.intValueExact();
    }

    /**
     * The value as a long; throws ArithmeticException if it has a fractional part or is out of
     * range.
     */
    public long longValueExact() {
        return value.longValueExact();
    }

    /**
     * Compares the values whatever the scale: 1.0 and 1.00 compare equal.
     */
    public int compareTo(Object o) {
        // Another type throws ClassCastException, and null throws NullPointerException.
        return value.compareTo(((BigDecimal) o).value);
    }

    /**
     * Equal only with the same value and the same scale: 1.0 is not equal to 1.00.
     */
    public boolean equals(Object o) {
        return (o instanceof BigDecimal) && value.equals(((BigDecimal) o).value);
    }

    public int hashCode() {
        // Follows equals, so 1.0 and 1.00 may hash differently.
        return value.hashCode();
    }

    /**
     * The string form of java.math.BigDecimal, with an exponent when the scale calls for one.
     */
    public String toString() {
        return value.toString();
    }

    /**
     * The string form without exponent, e.g. 0.0000012 where toString gives 1.2E-6.
     */
    public String toPlainString() {
        return value.toPlainString();
    }
}
