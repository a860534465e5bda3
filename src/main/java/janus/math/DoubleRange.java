package janus.math;

import java.io.Serializable;

/**
 * Range index on double. Immutable object.
 */
public final class DoubleRange implements Serializable {
    /* (non-Javadoc) Builder to create DoubleRange objects more easily. */
    public static class Builder {
        /**
         * NaN marks "nothing added yet"; NaN inputs are skipped, so the result stays EMPTY until a
         * real value arrives.
         */
        private double min = Double.NaN;

        private double max = Double.NaN;

        public void addInRange(double d) {
            if (Double.isNaN(d)) {
                return;
            }
            if (Double.isNaN(min)) {
                min = d;
            } else if (d < min) {
                min = d;
            }
            if (Double.isNaN(max)) {
                max = d;
            } else if (d > max) {
                max = d;
            }
        }

        public void addInRange(DoubleRange dr) {
            if (dr.isEmpty()) {
                return;
            }
            // Adding both bounds is enough because the builder keeps only the extremes.
            addInRange(dr.getMin());
            addInRange(dr.getMax());
        }

        public DoubleRange getResult() {
            if (Double.isNaN(min) || Double.isNaN(max)) {
                return EMPTY;
            }
            return new DoubleRange(min, max);
        }
    }

    public static final long serialVersionUID = 5350643909130537284L;

    public static final DoubleRange EMPTY = new DoubleRange();

    public static final DoubleRange INFINITY = new DoubleRange(
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

    public static final DoubleRange POSITIVE_INFINITY = new DoubleRange(0.0,
            Double.POSITIVE_INFINITY);

    public static final DoubleRange NEGATIVE_INFINITY = new DoubleRange(
            Double.NEGATIVE_INFINITY, 0.0);

    /* min <= max and are considered as belonging to the domain */
    private final double min;

    private final double max;

    /* Empty range constructor */
    private DoubleRange() {
        // The empty range is encoded as min > max, so isEmpty() is true and
        // intersection/union/contains comparisons need no special flag; (+inf, -inf) also fails
        // every isInRange test.
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
    }

    /**
     * Constructor for a DoubleRange containing only d.
     */
    public DoubleRange(double d) {
        max = d;
        min = d;
    }

    /**
     * Constructor for a DoubleRange.
     * 
     * @param newMin
     *            lower limit of the range, must be smaller or equal to newMax.
     * @param newMax
     *            upper limit of the range, must be greater or equal to newMin.
     */
    public DoubleRange(double newMin, double newMax) {
        if (newMin > newMax) {
            // The hex bit patterns are reported too, since two doubles can print alike yet differ.
            throw new IllegalArgumentException(
                    "DR : min>max (min=" + Double.toString(newMin) + ", max="
                            + Double.toString(newMax) + ")" + " (min="
                            + Long.toHexString(Double.doubleToLongBits(newMin))
                            + ", max="
                            + Long.toHexString(Double.doubleToLongBits(newMax))
                            + ")");
        }
        min = newMin;
        max = newMax;
    }

    /**
     * Gives equality on range values.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DoubleRange)) {
            return false;
        }
        DoubleRange other = (DoubleRange) o;
        // Uses == on doubles, so 0.0 and -0.0 bounds compare equal here although their hash bits
        // differ.
        if (min != other.min) {
            return false;
        }
        if (max != other.max) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(min);
        // Folds the 64 bits of each bound like Double.hashCode; the two halves are added, so
        // swapped bounds hash alike, which equals still tells apart.
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(max);
        result += (int) (bits ^ (bits >>> 32));
        return result;
    }

    /**
     * @return Returns the min.
     */
    public double getMin() {
        return min;
    }

    /**
     * @return Returns the max.
     */
    public double getMax() {
        return max;
    }

    /**
     * Is range empty ?
     */
    public boolean isEmpty() {
        // NaN bounds can only come from the two-argument constructor, since NaN > x is false and
        // passes its check; such a range is neither empty nor contains any value.
        return min > max;
    }

    /**
     * Is range reduced to point ?
     */
    public boolean isPoint() {
        return min == max;
    }

    /**
     * Gives absolute length of range. Returns 0 if empty.
     */
    public double length() {
        if (isEmpty()) {
            return 0;
        }
        // A point range already gives max - min = 0; infinite ranges return +inf.
        if (isPoint()) {
            return 0;
        }
        return max - min;
    }

    /**
     * Is value in range.
     */
    public boolean isInRange(double v) {
        return (min <= v) && (v <= max);
    }

    /**
     * Is d in the range.
     */
    public boolean isInRange(DoubleRange d) {
        return isInRange(d.min) && isInRange(d.max);
    }

    /**
     * Build list of doubles in range.
     * 
     * @param nbValues
     *            :number of values required
     * @param log
     *            : true for log values, false for linear ones
     * @return an array of nbValues doubles within range.
     */
    public double[] buildSpacedValues(int nbValues, boolean log) {
        if (log) {
            return buildLogSpacedValues(nbValues);
        }
        return buildLinSpacedValues(nbValues);
    }

    /**
     * Build a table of numbers uniformly spaced on DoubleRange(including
     * bounds).
     * 
     * @param nbValues
     *            : number of spaced numbers in the domain
     */
    public double[] buildLinSpacedValues(int nbValues) {
        if (isEmpty()) {
            return new double[0];
        }
        if (isPoint()) {
            return new double[] { min };
        }
        // nbValues must be at least 2 here; with 1 the step divides by zero and the array has one
        // slot, then overwritten by max. Example: [0,10] with 5 values gives step 2.5: 0, 2.5, 5,
        // 7.5, 10.
        double step = (max - min) / (nbValues - 1);
        double start = min;
        double[] result = new double[nbValues];
        result[0] = min;
        for (int i = 1; i < nbValues - 1; i++) {
            result[i] = i * step + start;
        }
        // The last slot is set to max directly so rounding in i*step never leaves it short of the
        // bound.
        result[result.length - 1] = max;
        return result;
    }

    /**
     * Build a table of numbers logarithmically uniformly spaced on a
     * DoubleRange.
     * 
     * @param nbValues
     *            : number of spaced numbers in the domain resut[0]=min values
     *            range extremes. If min>0, values are all strictly positive.
     *            else result[0] value is ~max/1000000.
     */
    public double[] buildLogSpacedValues(int nbValues) {
        if (isEmpty()) {
            return new double[0];
        }
        // A range with no positive part has no logarithm, so nothing is produced.
        if (max <= 0) {
            return new double[0];
        }
        if (isPoint()) {
            return new double[] { min };
        }
        // the min is not stricly > 0, change the min !
        double from = min > 0 ? min : max / 1000000;
        double to = max;
        // Steps are equal in log space; e.g. from 1 to 100 with 3 values gives 1, 10, 100.
        double logStep = Math.log(to / from) / (nbValues - 1);
        double logStart = Math.log(from);

        double[] result = new double[nbValues];
        result[0] = from;
        for (int i = 1; i < nbValues - 1; i++) {
            result[i] = Math.exp((i * logStep) + logStart);
        }
        result[result.length - 1] = to;
        return result;
    }

    /**
     * result = this divided by toDivideBy.
     */
    public DoubleRange div(DoubleRange toDivideBy) {
        return mult(toDivideBy.invert());
    }

    /**
     * result = this \inc toIntersectWith.
     */
    public DoubleRange intersection(DoubleRange toIntersectWith) {
        // Taking the larger min and smaller max yields min > max when the ranges are disjoint or
        // either is empty, which is mapped to EMPTY.
        double newMin = min > toIntersectWith.min ? min : toIntersectWith.min;
        double newMax = max < toIntersectWith.max ? max : toIntersectWith.max;
        if (newMin > newMax) {
            return EMPTY;
        }
        return new DoubleRange(newMin, newMax);
    }

    /**
     * result=1/this range.
     */
    public DoubleRange invert() {
        if (isEmpty()) {
            return EMPTY;
        }
        // A range straddling zero inverts to two outer rays, whose hull is the whole line.
        if (min < 0 && max > 0) {
            return INFINITY;
        }
        double newMin = 0;
        double newMax = 0;
        // A zero bound maps to an infinite side instead of dividing by zero; e.g. [0,4] inverts to
        // [0.25, +inf].
        if (max != 0) {
            newMin = 1.0 / max;
        } else {
            newMin = Double.NEGATIVE_INFINITY;
        }
        if (min != 0) {
            newMax = 1.0 / min;
        } else {
            newMax = Double.POSITIVE_INFINITY;
        }
        // 1/max and 1/min swap order when both bounds share a sign; the check puts the smaller
        // value first so the constructor does not throw.
        if (newMax > newMin) {
            return new DoubleRange(newMin, newMax);
        }
        return new DoubleRange(newMax, newMin);
    }

    /**
     * result = this multiplied by toMultTo.
     */
    public DoubleRange mult(DoubleRange toMultTo) {
        if (isEmpty() || toMultTo.isEmpty()) {
            return EMPTY;
        }
        Builder builder = new Builder();
        // The product of two intervals has its extremes among the four corner products, whatever
        // the signs of the bounds; e.g. [-2,3]*[4,5] gives -10, 15, 12, -8, so [-10,15].
        builder.addInRange(toMultTo.min * this.min);
        builder.addInRange(toMultTo.max * this.max);
        builder.addInRange(toMultTo.max * this.min);
        builder.addInRange(toMultTo.min * this.max);

        return builder.getResult();
    }

    /**
     * result = coeff times this range.
     */
    public DoubleRange scalMult(double coeff) {
        if (isEmpty()) {
            return EMPTY;
        }
        double newMin = min * coeff;
        double newMax = max * coeff;
        // A negative coeff reverses the bounds; e.g. [1,2]*-3 gives -3 and -6, stored as [-6,-3].
        if (newMax > newMin) {
            return new DoubleRange(newMin, newMax);
        }
        return new DoubleRange(newMax, newMin);
    }

    /**
     * result = this union toMakeUnionWith.
     */
    public DoubleRange union(DoubleRange toMakeUnionWith) {
        // EMPTY bounds are +inf and -inf, so Math.min/max let the other range win and union with
        // EMPTY returns the other range's bounds.
        double newMin = Math.min(min, toMakeUnionWith.min);
        double newMax = Math.max(max, toMakeUnionWith.max);
        if (newMin > newMax) {
            return EMPTY;
        }
        return new DoubleRange(newMin, newMax);
    }
    
    /**
     * result = this positive part
     */
    public DoubleRange positivePart() {
        return this.intersection(POSITIVE_INFINITY);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "(empty DR)";
        }
        if (isPoint()) {
            return "DR [" + min + "]";
        }
        return "DR [" + min + ", " + max + "]";
    }
}
