package janus.math.bd;

import java.io.Serializable;

/**
 * The program's own arbitrary-precision integer, the unscaled value of a {@link BigDecimal}.
 * Immutable; the arithmetic is handed to java.math.BigInteger.
 */
public class BigInteger implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    /** The value, held by the java.math type. */
    final java.math.BigInteger value;

    /**
     * Package-private so that only this package wraps java.math values. BigDecimal reads value
     * directly.
     */
    BigInteger(java.math.BigInteger value) {
        this.value = value;
    }

    /**
     * Builds the integer from its two's-complement big-endian bytes, as
     * java.math.BigInteger.toByteArray writes them.
     */
    public BigInteger(byte[] val) {
        // java.math.BigInteger rejects an empty array with NumberFormatException. Example: {0x00,
        // 0xFF} is 255, while {0xFF} is -1.
        this(new java.math.BigInteger(val));
    }

    /**
     * The two's-complement big-endian bytes of this integer, the form the constructor reads.
     */
    public byte[] toByteArray() {
        return value.toByteArray();
    }

    /**
     * -1, 0 or 1 as this integer is negative, zero or positive.
     */
    public int signum() {
        return value.signum();
    }

    public BigInteger negate() {
        return new BigInteger(value.negate());
    }

    public String toString() {
        return value.toString();
    }
}
