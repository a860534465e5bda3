package janus.data.calculus;

import janus.data.SingleVarFunction;

/**
 * Adaptive 8-point Gauss-Legendre quadrature: a range is halved until the 8-point rule on the
 * whole and on its two halves agree to the requested relative precision.
 */
public class IntegralGaus8 {

    /** Abscissae of the 8-point rule on [-1, 1] (the positive half; the rule is symmetric). */
    private static final double[] X = {
        0.1834346424956498, 0.5255324099163290, 0.7966664774136267, 0.9602898564975363 };

    /** Weights of the abscissae. */
    private static final double[] W = {
        0.3626837833783620, 0.3137066458778873, 0.2223810344533745, 0.1012285362903763 };

    /** Halvings allowed below the whole range. */
    private static final int MAX_DEPTH = 16;

    /**
     * No instance need to be built.
     */
    private IntegralGaus8() {
    }

    /**
     * The integral of the function over [a, b] (negative when b < a).
     * @param err err[0] is the requested relative precision; it is left unchanged, so the same
     *            array can be passed for several ranges
     * @param ierr set to ierr[0] = 1 when the precision was met, -1 when the halvings ran out
     *            (the result is then the last estimate)
     * @return the integral, NaN if the function is NaN somewhere it was evaluated
     */
    public static double gaus8(SingleVarFunction function, double a, double b, double[] err, int[] ierr) {
        // ierr is set before the early returns, so an empty range or a NaN first estimate also
        // reports 1.
        ierr[0] = 1;
        if (a == b) {
            return 0.0;
        }
        double whole = rule(function, a, b);
        if (Double.isNaN(whole)) {
            return whole;
        }
        // The sign of err[0] is dropped. With 0, only an exact match between estimates stops the
        // halving before depth 16.
        double precision = Math.abs(err[0]);
        // The absolute tolerance comes from the first estimate: precision 1e-6 and whole 2.0 give
        // 2e-6.
        return refine(function, a, b, whole, precision, precision * Math.abs(whole), 0, ierr);
    }

    private static double refine(SingleVarFunction function, double a, double b, double whole,
            double precision, double absTolerance, int depth, int[] ierr) {
        double m = (a + b) / 2.0;
        double left = rule(function, a, m);
        double right = rule(function, m, b);
        double sum = left + right;
        if (Double.isNaN(sum)) {
            return sum;
        }
        double diff = Math.abs(sum - whole);
        if (diff <= absTolerance || diff <= precision * Math.abs(sum)) {
            return sum;
        }
        // A range at depth 16 is not split again, so at most 2^17 - 1 refine calls run, each
        // evaluating the function 32 times.
        if (depth >= MAX_DEPTH) {
            // Only gaus8 resets ierr, so a -1 survives sibling ranges that later converge.
            ierr[0] = -1;
            return sum;
        }
        // Each half gets half the tolerance, so the accepted differences of all leaves add up to
        // at most the top one.
        return refine(function, a, m, left, precision, absTolerance / 2.0, depth + 1, ierr)
                + refine(function, m, b, right, precision, absTolerance / 2.0, depth + 1, ierr);
    }

    /**
     * The 8-point rule on [a, b].
     */
    private static double rule(SingleVarFunction function, double a, double b) {
        double center = (a + b) / 2.0;
        double halfLength = (b - a) / 2.0;
        double sum = 0.0;
        for (int i = 0; i < X.length; i++) {
            double dx = halfLength * X[i];
            // The four weights sum to 1, so a constant 1 on [0, 3] gives 2 * 1.5 = 3.
            sum += W[i] * (function.getY(center - dx) + function.getY(center + dx));
        }
        return sum * halfLength;
    }
}
