package janus.math;

import java.util.Arrays;

/**
 * Basic stats on double arrays. Has NaN intelligence, ie NaN values are
 * ignored.
 */
public class Stats {
    /**
     * No instance need to be built.
     */
    private Stats() {
    }

    /**
     * Find maximum value in vector.
     * 
     * @param s
     *            the vector of values
     */
    public static double max(double[] s) {
        return minmax(s, false);
    }

    /**
     * Find minimum value in vector.
     * 
     * @param s
     *            the vector of values
     */
    public static double min(double[] s) {
        return minmax(s, true);
    }

    /*
     * min : true for min, false for max
     */
    private static double minmax(double[] s, boolean min) {
        // result stays NaN while only NaN has been seen, and takes the first value after that; an
        // empty or all-NaN array yields NaN.
        double result = Double.NaN;
        for (int i = 0; i < s.length; i++) {
            if (Double.isNaN(result)) {
                result = s[i];
            } else {
                if (!Double.isNaN(s[i])) {
                    result = min ? Math.min(result, s[i]) : Math.max(result, s[i]);
                }
            }
        }
        return result;
    }

    /**
     * Find maximum value in a table of vectors.
     * 
     * @param s
     *            the vector of values
     */
    public static double max(double[][] s) {
        return minmax(s, false);
    }

    /**
     * Find minimum value in a table of vectors.
     * 
     * @param s
     *            the vector of values
     */
    public static double min(double[][] s) {
        return minmax(s, true);
    }

    /*
     * min : true for min, false for max
     */
    private static double minmax(double[][] s, boolean min) {
        // Same NaN handling as the one-dimensional version, scanning every row in order.
        double result = Double.NaN;
        for (int i = 0; i < s.length; i++) {
            for (int j = 0; j < s[i].length; j++) {
                if (Double.isNaN(result)) {
                    result = s[i][j];
                } else {
                    if (!Double.isNaN(s[i][j])) {
                        result = min ? Math.min(result, s[i][j]) : Math.max(
                                result, s[i][j]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Count nb of non Nan values in this array.
     * 
     * @return number of values that are not Double.NaN in table 't'
     */
    public static int nbNonNaN(double[] t) {
        int result = 0;
        for (int i = 0; i < t.length; i++) {
            if (!Double.isNaN(t[i])) {
                result++;
            }
        }
        return result;
    }

    /**
     * @return the number of values less than limit (so NaN values and those
     *         equal to limit are excluded).
     */
    public static int nbValuesLessThan(double[] s, double limit) {
        int result = 0;
        for (int i = 0; i < s.length; i++) {
            if (!Double.isNaN(s[i]) && (s[i] < limit)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Multiply each element inside of the array by a given value.
     * 
     * @param s
     *            the array
     * @param k
     *            the value
     */
    public static double[] scalMult(double[] s, double k) {
        double[] result = new double[s.length];
        for (int i = 0; i < s.length; i++) {
            if (Double.isNaN(s[i])) {
                result[i] = Double.NaN;
            } else {
                result[i] = s[i] * k;
            }
        }
        return result;
    }

    /**
     * Calculate the sum of the values of a table. A sorted copy of the table
     * is summed.
     * 
     * @param s
     *            the vector of table values
     */
    public static double sum(double[] s) {
        double[] t = new double[s.length];
        System.arraycopy(s, 0, t, 0, s.length);
        // Sorting before summing puts NaN at the end and adds values in ascending order, which
        // limits rounding loss among magnitudes of mixed size.
        Arrays.sort(t);
        double sum = 0;
        for (int i = 0; i < t.length; i++) {
            if (!Double.isNaN(t[i])) {
                sum += t[i];
            }
        }
        return sum;
    }

    /**
     * Calculate the mean value for the given table.
     * 
     * @param s
     *            the vector of table values
     */
    public static double mean(double[] s) {
        // An empty or all-NaN array gives 0/0, so NaN.
        return sum(s) / nbNonNaN(s);
    }

    /**
     * Calculate the standard deviation for the given table.
     * 
     * @param s
     *            the vector of table values
     */
    public static double standardDeviation(double[] s) {
        double mean = mean(s);
        double[] squaredDiffs = new double[s.length];
        for (int i = 0; i < s.length; i++) {
            if (Double.isNaN(s[i])) {
                squaredDiffs[i] = Double.NaN;
            } else {
                squaredDiffs[i] = (s[i] - mean) * (s[i] - mean);
            }
        }
        // Divides by the count of non-NaN values (population, not sample, deviation); e.g. {1,3}
        // has mean 2 and deviation 1.
        return Math.sqrt((1.0 / nbNonNaN(s)) * sum(squaredDiffs));
    }

    /**
     * Keeps the samples that are within range (-nb*Sigma, +nb*sigma) around
     * arithmetic mean of array. Useful for dropping 'strange' values before
     * calculating covariance/correlation.
     * 
     * @return an array of samples that are within the defined range.
     */
    public static double[] samplesWithinNbSigma(double nb, double[] s) {
        double[] tmp = new double[s.length];
        double mean = mean(s);
        double nSigma = nb * standardDeviation(s);
        int iResult = 0;
        for (int i = 0; i < s.length; i++) {
            if (!Double.isNaN(s[i])) {
                // Samples exactly nb sigma away are kept; when deviation is NaN no sample passes
                // and the result is empty.
                if (Math.abs(s[i] - mean) <= nSigma) {
                    tmp[iResult++] = s[i];
                }
            }
        }
        // The scratch array is sized for every sample; only the first iResult entries are copied
        // out.
        double[] result = new double[iResult];
        System.arraycopy(tmp, 0, result, 0, iResult);
        return result;
    }

    /**
     * Covariance of two vectors. Considers that weight function is inverse of
     * population.
     * 
     * @return the covariance.
     * @throws IllegalArgumentException
     *             if vectors aren't the same length.
     */
    public static double covariance(double[] x, double[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("x.length=" + x.length
                    + " y.length=" + y.length);
        }
        int nb = x.length;
        double muX = mean(x);
        double muY = mean(y);
        double[] products = new double[nb];
        for (int i = 0; i < nb; i++) {
            // A pair is skipped if either side is NaN, but each mean is taken over its own non-NaN
            // values, not only over complete pairs.
            if ((!Double.isNaN(x[i])) && (!Double.isNaN(y[i]))) {
                products[i] = (x[i] - muX) * (y[i] - muY);
            } else {
                products[i] = Double.NaN;
            }
        }
        // Dividing by the number of complete pairs matches the population weighting used in
        // standardDeviation.
        return mean(products);
    }

    /**
     * Correlation of two vectors.
     * 
     * @return the correlation.
     * @throws IllegalArgumentException
     *             if vectors aren't the same length.
     */
    public static double correlation(double[] x, double[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("x.length=" + x.length
                    + " y.length=" + y.length);
        }
        double cov = covariance(x, y);
        double sigmaX = standardDeviation(x);
        double sigmaY = standardDeviation(y);
        // Constant input gives zero deviation, so the result is NaN or infinite.
        return cov / (sigmaX * sigmaY);
    }
}
