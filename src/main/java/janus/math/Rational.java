package janus.math;

import java.io.Serializable;

/**
 * An exact fraction of two ints, e.g. the power 3/2 of a unit. Immutable and always reduced, with
 * a positive denominator, so equal values are equal objects: 2/4 is stored as 1/2 and 3/-6 as
 * -1/2.
 */
public class Rational implements Serializable, Comparable {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final Rational ZERO = new Rational(0);

    public static final Rational ONE = new Rational(1);

    private final int num;

    private final int denom;

    public Rational(int i) {
        this(i, 1);
    }

    /**
     * @throws ArithmeticException for a zero denominator
     */
    public Rational(int num, int denom) {
        if (denom == 0) {
            throw new ArithmeticException("Rational with zero denominator: " + num + "/0");
        }
        // g takes the sign of denom, so dividing by it makes denom positive. Example: 3/-6 gives g
        // = -3 and stores -1/2.
        int g = gcd(Math.abs(num), Math.abs(denom));
        if (denom < 0) {
            g = -g;
        }
        this.num = num / g;
        this.denom = denom / g;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        // gcd(0, n) is n, so 0/5 reduces to 0/1 and every zero equals ZERO. The fallback to 1
        // keeps the division defined.
        return a == 0 ? 1 : a;
    }

    public Rational plus(Rational r) {
        // The result goes back through the constructor, so it is reduced again.
        return new Rational(num * r.denom + r.num * denom, denom * r.denom);
    }

    public Rational mult(Rational r) {
        return new Rational(num * r.num, denom * r.denom);
    }

    public Rational mult(int i) {
        return new Rational(num * i, denom);
    }

    public Rational neg() {
        return new Rational(-num, denom);
    }

    public int signum() {
        return num > 0 ? 1 : (num < 0 ? -1 : 0);
    }

    public boolean isZero() {
        return num == 0;
    }

    public boolean isOne() {
        return num == 1 && denom == 1;
    }

    public boolean isInteger() {
        return denom == 1;
    }

    /**
     * The value of an integer rational; a fraction is truncated towards zero.
     */
    public int asInteger() {
        // Example: -7/2 gives -3.
        return num / denom;
    }

    public float floatValue() {
        return (float) num / denom;
    }

    public boolean greaterThan(Rational r) {
        return compareTo(r) > 0;
    }

    public boolean lessThan(Rational r) {
        return compareTo(r) < 0;
    }

    public int compareTo(Object o) {
        Rational r = (Rational) o;
        // The cross products are taken in long so two int products cannot overflow. Positive
        // denominators keep the sign of d right.
        long d = (long) num * r.denom - (long) r.num * denom;
        return d > 0 ? 1 : (d < 0 ? -1 : 0);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Rational)) {
            return false;
        }
        Rational r = (Rational) o;
        // Field equality means value equality because every instance is reduced.
        return num == r.num && denom == r.denom;
    }

    public int hashCode() {
        return 31 * num + denom;
    }

    /**
     * "3" for an integer, "3/2" for a fraction.
     */
    public String toString() {
        return denom == 1 ? Integer.toString(num) : num + "/" + denom;
    }
}
