package janus.math;

import janus.math.bd.BigDecimal;

/**
 * Mathematical functions that java.lang.Math lacks (or lacked in the Java versions the program
 * once ran on).
 */
public class JMath {

    /**
     * Computed once, so each log10 costs one Math.log and one division.
     */
    private static final double LN10 = Math.log(10.0);

    /**
     * No instance need to be built.
     */
    private JMath() {
    }

    /**
     * The square of x.
     */
    public static double sqr(double x) {
        return x * x;
    }

    /**
     * Decimal logarithm: NaN for x < 0, -Infinity for 0.
     */
    public static double log10(double x) {
        return Math.log(x) / LN10;
    }

    /**
     * Decimal logarithm of a decimal number, through its double value.
     */
    public static double log10(BigDecimal x) {
        return log10(x.doubleValue());
    }

    /**
     * 10 raised to the power x; exact for integer x, e.g. pow10(-3) is 0.001.
     */
    public static double pow10(double x) {
        return Math.pow(10.0, x);
    }

    /**
     * sinh is odd and cosh is even in x. Both reach infinity as soon as exp(|x|) overflows.
     */
    public static double sinh(double x) {
        return (Math.exp(x) - Math.exp(-x)) / 2.0;
    }

    public static double cosh(double x) {
        return (Math.exp(x) + Math.exp(-x)) / 2.0;
    }

    /**
     * The error function 2/sqrt(pi) * integral of exp(-t^2) from 0 to x, odd in x: its series
     * below 2, beyond through a Chebyshev fit of the complementary function (fractional error below
     * 1.2E-7).
     */
    public static double erf(double x) {
        double z = Math.abs(x);
        if (z < 2.0) {
            // Taylor series, to full precision: callers take differences of nearly equal terms.
            double term = z;
            double sum = z;
            // The series runs until the next term is below 1e-17 of the sum and no longer changes
            // it. For x = 0 the loop never runs and the result is 0.
            for (int n = 1; Math.abs(term) > 1e-17 * sum; n++) {
                term *= -z * z / n;
                sum += term / (2 * n + 1);
            }
            // The series was summed on |x|, so the sign is restored here.
            return (x >= 0 ? 2.0 : -2.0) / Math.sqrt(Math.PI) * sum;
        }
        double t = 1.0 / (1.0 + 0.5 * z);
        double erfc = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196
                + t * (0.09678418 + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398
                + t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
        // erf(-x) = -erf(x), so the negative side is erfc - 1.
        return x >= 0 ? 1.0 - erfc : erfc - 1.0;
    }
}
