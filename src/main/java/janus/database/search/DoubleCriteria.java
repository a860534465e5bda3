package janus.database.search;

import janus.math.DoubleRange;

import java.util.Iterator;
import java.util.List;

/**
 * Search criteria to apply on double values
 */
public class DoubleCriteria implements SearchCriteria {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * the min value (may be null)
     */
    private Double min = null;

    /**
     * the max value (may be null)
     */
    private Double max = null;

    /*
     * ================================================================================================================
     * Class SearchCriteria
     * ================================================================================================================
     */
    private Double fromCommandLineParseDouble(String prefix, String str) {
        // A NumberFormatException is rethrown as IllegalArgumentException, naming the prefix and
        // the bad text.
        try {
            return new Double(str);
        }
        catch (java.lang.NumberFormatException e) {
            throw new IllegalArgumentException("Illegal " + prefix + " value : [" + str + "]");
        }
    }

    /**
     * Initializes this structure from command line arguments
     * @param argsToConsume the command line arguments to process
     * @throws IllegalArgumentException if ill formed arguments were supplied
     */
    public void fromCommandLine(String prefix, List argsToConsume) {
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for DoubleCriteria");
        }
        prefix = prefix.toLowerCase();
        for (Iterator it = argsToConsume.iterator(); it.hasNext();) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();
            // Three forms are accepted: "x=v" sets both bounds, "x>v" sets the minimum and "x<v"
            // sets the maximum. Both bounds are inclusive, so "x>5" still matches 5.
            if (argLower.startsWith(prefix + "=")) {
                // Later arguments overwrite earlier ones, so "x=3" followed by "x<9" gives the
                // range 3 to 9.
                min = max = fromCommandLineParseDouble(prefix, argLower.substring((prefix + "=").length()));
                it.remove();
                // continue ensures each argument is consumed by only one form and removed only
                // once.
                continue;
            }
            if (argLower.startsWith(prefix + ">")) {
                min = fromCommandLineParseDouble(prefix, argLower.substring((prefix + ">").length()));
                it.remove();
                continue;
            }
            if (argLower.startsWith(prefix + "<")) {
                max = fromCommandLineParseDouble(prefix, argLower.substring((prefix + "<").length()));
                it.remove();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    /**
     * Object.equals override
     * 
     * @param o the object to test equality with
     * @return true if o equals this
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DoubleCriteria)) {
            return false;
        }
        final DoubleCriteria other = (DoubleCriteria) o;
        return ((this.min == null) ? (other.min == null) : this.min.equals(other.min))
                && ((this.max == null) ? (other.max == null) : this.max.equals(other.max));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    /**
     * Object.hashCode override
     * 
     * @return the hash code for this object
     */
    public int hashCode() {
        int result = 0;
        if (min != null) {
            // Uses multiplier 37 where the other criteria use 27; only consistency with equals
            // matters here.
            result = result * 37 + min.hashCode();
        }
        if (max != null) {
            result = result * 37 + max.hashCode();
        }
        return result;
    }

    /**
     * A double structure is defined as "empty" when min and max are <code>null</code>
     */
    public boolean isEmpty() {
        return (min == null) && (max == null);
    }

    public String toString() {
        return toString("Var");
    }

    public String toString(final String label) {

        // Equal bounds print as "label=value" instead of a two-sided inequality.
        if (((min != null) && (max != null)) && min.equals(max)) {
            return label + "=" + min;
        }
        else {
            StringBuffer sb = new StringBuffer();
            if (min != null) {
                sb.append(min);
                sb.append(" <= ");
                sb.append(label);
            }
            if (max != null) {
                if (sb.length() <= 0) {
                    sb.append(label);
                }
                sb.append(" <= ");
                sb.append(max);
            }
            return sb.toString();
        }
    }

    /*
     * ================================================================================================================
     * Class methods
     * ================================================================================================================
     */

    /**
     * 
     * @return the minimum value (or null if no minimum defined)
     */
    public Double getMin() {
        return min;
    }

    /**
     * 
     * @return the maximum value (or null if no maximum defined)
     */
    public Double getMax() {
        return max;
    }

    /**
     * Sets the minimum value (or null for no minimum defined)
     */
    public void setMin(Double min) {
        this.min = min;
    }

    /**
     * Sets the minimum value
     */
    public void setMin(double min) {
        this.min = new Double(min);

    }

    /**
     * Sets the maximum value (or null for no maximum defined)
     */
    public void setMax(Double max) {
        this.max = max;
    }

    /**
     * Sets the maximum value
     */
    public void setMax(double max) {
        this.max = new Double(max);

    }

    /**
     * A double value matches a selection criteria if:
     * <ul>
     * <li>the minimum (or <code>null</code>) is less than or equal to the value and</li>
     * <li>the maximum(or <code>null</code>) is greater than or equal to the value</li>
     * </ul>
     */
    public boolean doubleMatch(double d) {
        // Both bounds are inclusive and a null bound is open. A NaN d is never rejected, since
        // every comparison with NaN is false.
        if ((min != null) && (d < min.doubleValue())) {
            return false;
        }
        if ((max != null) && (d > max.doubleValue())) {
            return false;
        }
        return true;
    }

    /**
     * A range of double values matches a selection criteria if :
     * <ul>
     * <li>the criteria minimum (or <code>null</code>) is less than (or equal to) the range maximum and</li>
     * <li>the criteria maximum(or <code>null</code>) is greater than (or equal to) the range minimum</li>
     * </ul>
     */
    public boolean rangeIntersect(DoubleRange dr) {
        // Touching endpoints count as intersecting: criteria 5 to 10 intersects range 10 to 20.
        if ((min != null) && (dr.getMax() < min.doubleValue())) {
            return false;
        }
        if ((max != null) && (dr.getMin() > max.doubleValue())) {
            return false;
        }
        return true;
    }

}
