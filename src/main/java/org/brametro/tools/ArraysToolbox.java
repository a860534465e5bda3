/*
 * Static helpers for arrays: in-place reversal, sortedness checks, duplicate removal and merging
 * of sorted double arrays, min and max over one- and two-dimensional double arrays, and a
 * bracketed string form. isSorted(double[]), removeDuplicates and mergeSortedArrays first call
 * assertNoNaNs, which throws IllegalArgumentException naming the first NaN index, because NaN
 * compares unequal and unordered with every value. The class holds no state and cannot be
 * instantiated.
 */
package org.brametro.tools;

public class ArraysToolbox {

    private ArraysToolbox() {}

    /**
     * Swaps a[i] with its mirror a[l-i-1] for the first l/2 indices, so with odd length the middle
     * element stays put, e.g. [1,2,3] becomes [3,2,1] after a single swap.
     */
    public static final void reverseArray(Object[] a) {
        int l = a.length;
        for (int i = 0; i < l / 2; i++) {
            Object t = a[i];
            a[i] = a[l-i-1];
            a[l-i-1] = t;
        }
    }

    public static final void reverseArray(int[] a) {
        int l = a.length;
        for (int i = 0; i < l / 2; i++) {
            int t = a[i];
            a[i] = a[l-i-1];
            a[l-i-1] = t;
        }
    }

    /**
     * Non-decreasing order counts as sorted, so equal neighbours such as [1,1,2] return true.
     */
    public static boolean isSorted(final double[] a) {
        assertNoNaNs(a);
        if (a.length == 0) {
            return true;
        }
        if (a.length == 1) {
            return true;
        }
        for (int i=1; i<a.length; i++) {
            if (a[i] < a[i-1]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSorted(final Comparable[] a) {
        if (a.length < 2) {
            return true;
        }
        for (int i=1; i<a.length; i++) {
            if (a[i].compareTo(a[i-1]) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only adjacent repeats are dropped, so the input is expected to be sorted: a value is kept
     * when it differs from the last value written to tmp. Example: [1,1,2,2,3] leaves tmp starting
     * [1,2,3] with iResult 3, which is copied into a new array; if nothing was dropped, the
     * original array itself is returned, as it is for lengths 0 and 1.
     */
    public static double[] removeDuplicates(final double[] a) {
        assertNoNaNs(a);
        if (a.length == 0) {
            return a;
        }
        if (a.length == 1) {
            return a;
        }
        double[] tmp = new double[a.length];
        tmp[0] = a[0];
        int iResult = 1;
        for (int i=1; i<a.length; i++) {
            if (a[i] != tmp[iResult-1]) {
                tmp[iResult++] = a[i];
            }
        }
        if (iResult == tmp.length) {
            return a;
        }
        double[] result = new double[iResult];
        System.arraycopy(tmp, 0, result, 0, iResult);
        return result;
    }

    // array need to be sorted and contain no duplicate individually, but duplicates
    // in both array will be removed.
    public static double[] mergeSortedArrays(final double[] t1, final double[] t2) {
        assertNoNaNs(t1);
        assertNoNaNs(t2);
        // An empty input returns the other array itself, not a copy.
        if (t1.length == 0) {
            return t2;
        }
        if (t2.length == 0) {
            return t1;
        }
        // r is sized for the case where no value is shared; the final copy trims it to ir.
        double[] r = new double[t1.length+t2.length];
        int i1 = 0;
        int i2 = 0;
        int ir = 0;
        // While both inputs remain, equal heads are emitted once and both indices advance, then
        // whichever side has the smaller head is drained until it no longer is. Each write is
        // skipped when it equals r[ir-1], so no value is stored twice in a row. Example:
        // t1=[1,3,5], t2=[3,4] emits 1, then the shared 3, then 4, and the tail loop adds 5,
        // giving [1,3,4,5].
        while ((i1 < t1.length) && (i2 < t2.length)) {
            // 1/ take common elements
            while ((i1 < t1.length) && (i2 < t2.length) && (t1[i1] == t2[i2])) {
                if (ir == 0 || (ir > 0 && t1[i1] != r[ir-1])) {
                    r[ir++] = t1[i1];
                }
                i1++;
                i2++;
            }
            // 2/ take lesser elements of t1
            while ((i1 < t1.length) && (i2 < t2.length) && (t1[i1] < t2[i2])) {
                if (ir == 0 || (ir > 0 && t1[i1] != r[ir-1])) {
                    r[ir++] = t1[i1];
                }
                i1++;
            }
            // 3/ take lesser elements of t2
            while ((i1 < t1.length) && (i2 < t2.length) && (t2[i2] < t1[i1])) {
                if (ir == 0 || (ir > 0 && t2[i2] != r[ir-1])) {
                    r[ir++] = t2[i2];
                }
                i2++;
            }
        }
        // 4/ at end of t2, add remaining elements of t1
        while (i1 < t1.length) {
            if (ir == 0 || (ir > 0 && t1[i1] != r[ir-1])) {
                r[ir++] = t1[i1];
            }
            i1++;
        }
        // 5/ at end of t1, add remaining elements of t2
        while (i2 < t2.length) {
            if (ir == 0 || (ir > 0 && t2[i2] != r[ir-1])) {
                r[ir++] = t2[i2];
            }
            i2++;
        }

        double[] result = new double[ir];
        System.arraycopy(r, 0, result, 0, ir);
        return result;
    }

    /**
     * The array must be non-empty, as a[0] seeds the running minimum.
     */
    public static double min(final double[] a) {
        double min = a[0];
        for (int i=1; i<a.length; i++) {
            if (a[i] < min) {
                min = a[i];
            }
        }
        return min;
    }

    /**
     * Takes the minimum of each row through min(double[]), so the outer array and every row must
     * be non-empty.
     */
    public static double min(final double[][] a) {
        double min = min(a[0]);
        for (int i=1; i<a.length; i++) {
            double m = min(a[i]);
            if (m < min) {
                min = m;
            }
        }
        return min;
    }

    public static double max(final double[] a) {
        double max = a[0];
        for (int i=1; i<a.length; i++) {
            if (a[i] > max) {
                max = a[i];
            }
        }
        return max;
    }

    /**
     * Same row-by-row scheme as the two-dimensional min, with the same non-empty requirement.
     */
    public static double max(final double[][] a) {
        double max = max(a[0]);
        for (int i=1; i<a.length; i++) {
            double m = max(a[i]);
            if (m > max) {
                max = m;
            }
        }
        return max;
    }

    /**
     * Elements are joined by commas with no spaces, and null elements print as null through
     * String.valueOf, e.g. an array holding 1 and null gives [1,null].
     */
    public static String toString(final Object[] a) {
        if (a.length == 0) {
            return "[]";
        }
        StringBuffer result = new StringBuffer();
        result.append('[');
        for (int i=0; i<a.length; i++) {
            if (i != 0) {
                result.append(',');
            }
            result.append(String.valueOf(a[i]));
        }
        result.append(']');
        return result.toString();
    }

    /**
     * Stops at the first NaN and reports its index, e.g. array[2] is NaN.
     */
    private static void assertNoNaNs(final double[] a) {
        for (int i=0; i<a.length; i++) {
            if (Double.isNaN(a[i])) {
                throw new IllegalArgumentException(new StringBuffer().append("array[").append(i).append("] is NaN").toString());
            }
        }
    }
}
