package janus.database.search;

import java.util.Iterator;
import java.util.List;

/**
 * Search criteria to apply on a single integer range
 */
public class IntegerRangeCriteria implements SearchCriteria {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * decodeImpl splits at the first '-', so a leading minus is read as the delimiter: "-5"
     * decodes to an open minimum and a maximum of 5.
     */
    public static final char DELIMITER = '-';

    /**
     * The minimum value (or null if none)
     */
    private Integer min;

    /**
     * The maximum value (or null if none)
     */
    private Integer max;

    /**
     * An instance defining an "empty" criteria
     */
    public static final IntegerRangeCriteria EMPTY_CRITERIA = new IntegerRangeCriteria();

    /*
     * ================================================================================================================
     * Class IntegerRangeCriteria
     * ================================================================================================================
     */

    /**
     * Empty range of values
     */
    public IntegerRangeCriteria() {
        this(null, null);
    }

    /**
     * Single value range
     * @param value the value
     */
    public IntegerRangeCriteria(int value) {
        this(new Integer(value), new Integer(value));
    }

    /**
     * Single value range
     * @param value the value (may be null for empty criteria)
     */
    public IntegerRangeCriteria(Integer value) {
        // A null value gives an empty criteria, with both bounds null.
        this(value, value);
    }

    /**
     * 
     * @param min the minimum value
     * @param max the maximum value
     */
    public IntegerRangeCriteria(int min, int max) {
        this(new Integer(min), new Integer(max));
    }

    /**
     * 
     * @param min the minimum value (may be null)
     * @param max the maximum value (may be null)
     */
    public IntegerRangeCriteria(Integer min, Integer max) {
        super();
        this.min = min;
        this.max = max;
    }

    /**
     * Copy constructor
     * @param toCopy the object to copy
     */
    public IntegerRangeCriteria(IntegerRangeCriteria toCopy) {
        this(toCopy.min, toCopy.getMax());
    }

    /*
     * ================================================================================================================
     * Class SearchCriteria
     * ================================================================================================================
     */

    /**
     * Initializes this structure from command line arguments
     * @param args the command line arguments to process
     * @throws IllegalArgumentException if ill formed arguments were supplied
     */
    public void fromCommandLine(String prefix, List args) throws IllegalArgumentException {
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for IntegerRangeCriteria");
        }
        prefix = prefix.toLowerCase();
        // Matching arguments are removed once decoded. Each one is decoded into this same instance,
        // and decodeImpl only assigns the sides it finds, so an omitted side keeps its previous value.
        for (Iterator it = args.iterator(); it.hasNext();) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();
            if (argLower.startsWith(prefix + "=")) {
                String valueStr = argLower.substring((prefix + "=").length());
                decodeImpl(valueStr);
                it.remove();
            }
        }
    }

    /*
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
        if (!(o instanceof IntegerRangeCriteria)) {
            return false;
        }
        final IntegerRangeCriteria other = (IntegerRangeCriteria) o;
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
            // Integer values are combined directly: the range 1 to 2 hashes to 1 * 27 + 2 = 29.
            result = result * 27 + min.intValue();
        }
        if (max != null) {
            result = result * 27 + max.intValue();
        }
        return result;
    }

    /**
     * The short code corresponding to this criteria (can be used as a decode parameter)
     * @return a short String describing this structure. If it is "empty", the string is the empty string ""
     */
    public String code() {
        // Produces "5", "1-3", "1-", "-3", or "" when empty; each form except "" decodes back to
        // the same bounds for non-negative values.
        if (isSingleValue()) {
            return min.toString();
        }
        StringBuffer sb = new StringBuffer();
        if (min != null) {
            sb.append(min);
            sb.append(DELIMITER);
        }
        if (max != null) {
            if (sb.length() <= 0) {
                sb.append(DELIMITER);
            }
            sb.append(max);
        }
        return sb.toString();
    }

    /*
     * ================================================================================================================
     * Class methods
     * ================================================================================================================
     */

    /**
     * 
     * @param s the text to decode
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    public static IntegerRangeCriteria decode(String s) throws IllegalArgumentException {
        IntegerRangeCriteria result = new IntegerRangeCriteria();
        result.decodeImpl(s);
        return result;
    }

    /**
     * 
     * @param s the text to decode
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    public void decodeImpl(String s) throws IllegalArgumentException {
        int iDelim = s.indexOf(DELIMITER);
        if (iDelim < 0) {
            try {
                // Blank text fails here, unlike DateRangeCriteria, where blank text means an open
                // bound.
                int value = Integer.parseInt(s.trim());
                min = max = new Integer(value);
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException("[" + s + "] is not a valid integer");
            }
        }
        else {

            String sMin = s.substring(0, iDelim).trim();
            String sMax = s.substring(iDelim + 1).trim();
            if (sMin.length() > 0) {
                try {
                    min = new Integer(sMin);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("[" + sMin + "] is not a valid integer");
                }
            }

            if (sMax.length() > 0) {
                try {
                    max = new Integer(sMax);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("[" + sMax + "] is not a valid integer");
                }
            }
            // Order is checked only when both bounds are set; equal bounds are accepted and form a
            // single value.
            if (((min != null) && (max != null)) && (min.intValue() > max.intValue())) {
                throw new IllegalArgumentException("[" + s + "] is not a valid integer range (min > max)");
            }
        }
    }

    /**
     * 
     * @return the max value (or null if none is defined)
     */
    public Integer getMax() {
        return max;
    }

    /**
     * 
     * @return the min value (or null if none is defined)
     */
    public Integer getMin() {
        return min;
    }

    /**
     * 
     * @param max the max value (or null if none is defined)
     */
    public void setMax(Integer max) {
        this.max = max;
    }

    /**
     * 
     * @param min the min value (or null if none is defined)
     */
    public void setMin(Integer min) {
        this.min = min;
    }

    /**
     * Sets the minimum value
     */
    public void setMin(int min) {
        this.min = new Integer(min);

    }

    /**
     * Sets the maximum value
     */
    public void setMax(int max) {
        this.max = new Integer(max);

    }

    /**
     * 
     * @return the single value (or an exception if not a single value)
     */
    public int getSingleValue() {
        if (!isSingleValue()) {
            throw new IllegalArgumentException("Not a single value");
        }
        return min.intValue();
    }

    /**
     * 
     * @return true when the integer is between min and max inclusive, a null min or max leaving that side open
     */
    public boolean intMatch(final int i) {
        // Both bounds are inclusive and a null bound is open, so an empty range matches every
        // integer.
        if ((min != null) && (i < min.intValue())) {
            return false;
        }
        if ((max != null) && (i > max.intValue())) {
            return false;
        }
        return true;
    }

    /**
     * Search criteria is said to be empty when no specific value or range was selected
     * @return true when no specific value or range was selected
     */
    public boolean isEmpty() {
        return (min == null) && (max == null);
    }

    /**
     * 
     * @return true when the selection is a single value (see {@link #isEmpty()} for default case, and rangeSelection
     *         for general case)
     */
    public boolean isSingleValue() {
        // Integer.equals compares values, so separately boxed equal bounds still count as a single
        // value.
        return (min != null) && (max != null) && min.equals(max);
    }

    public String toString() {
        return toString("v");
    }

    public String toString(String variable) {
        if (isSingleValue()) {
            // The output is "v=5" for a single value; otherwise "min <= v", "v <= max" or "min <=
            // v <= max", and "" when empty.
            return variable + '=' + min.intValue();
        }
        StringBuffer sb = new StringBuffer();
        if (min != null) {
            sb.append(min);
            sb.append(" <= ");
            sb.append(variable);
        }
        if (max != null) {
            if (sb.length() <= 0) {
                sb.append(variable);
            }
            sb.append(" <= ");
            sb.append(max);
        }
        return sb.toString();
    }

}
