package janus.database.search;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brametro.tools.StringToolbox;

/**
 * Search criteria to apply on dates
 */
public class DateRangeCriteria implements SearchCriteria {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * decodeImpl splits a range at the first occurrence of this character after a leading date
     * written YYYY-MM-DD or YY-MM-DD, before any date text is converted.
     */
    public static final char DELIMITER = '-';

    private static final Pattern DASHED_DATE = Pattern.compile("\\s*\\d{2}(\\d{2})?-\\d{2}-\\d{2}(?!\\d)");

    /**
     * the minimum date value (or null if no minimum)
     */
    private EXFOR_ReferenceDate min;

    /**
     * the maximum date value (or null if no maximum)
     */
    private EXFOR_ReferenceDate max;

    /*
     * ================================================================================================================
     * Class DateRangeCriteria
     * ================================================================================================================
     */

    public DateRangeCriteria() {
        this(null, null);
    }

    public DateRangeCriteria(EXFOR_ReferenceDate date) {
        this(date, date);
    }

    public DateRangeCriteria(EXFOR_ReferenceDate min, EXFOR_ReferenceDate max) {
        this.min = min;
        this.max = max;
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
    public void fromCommandLine(String prefix, List args) {
        // A null prefix is rejected before the argument list is read.
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for DateRangeCriteria");
        }
        prefix = prefix.toLowerCase();
        // Matching arguments are removed from the list once decoded; when several match, each is
        // decoded in turn and the last one wins.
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
        if (!(o instanceof DateRangeCriteria)) {
            return false;
        }
        final DateRangeCriteria other = (DateRangeCriteria) o;
        return ((this.min == null) ? (other.min == null) : this.min.equals(other.min))
                && ((this.max == null) ? (other.max == null) : this.max.equals(other.max));
    }

    /*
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
            result = result * 27 + min.hashCode();
        }
        if (max != null) {
            result = result * 27 + max.hashCode();
        }
        return result;
    }

    /**
     * The short code corresponding to this criteria (can be used as a decode parameter)
     * @return a short String describing this structure
     */
    public String code() {
        // A single value is written once; otherwise the bounds are written around the delimiter,
        // with an open side left blank.
        if (isSingleValue()) {
            return min.toString();
        }
        StringBuffer sb = new StringBuffer();
        if (min != null) {
            sb.append(min);
        }
        sb.append(DELIMITER);
        if (max != null) {
            sb.append(max);
        }
        return sb.toString();
    }

    /**
     * Converts from a text description of a date to an EXFOR_ReferenceDate. The date may contain '-' or '/' delimiters
     * or not : 19851208, 1985-12-08, 85/12/08 etc.
     * @param s the text to convert
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    private static EXFOR_ReferenceDate convertDate(String s) {
        try {
            // Empty text converts to null, which means an open bound: "1985-" gives a minimum and
            // no maximum.
            if (s.length() <= 0) {
                return null;
            }
            String[] delimiters = new String[] { "-", "/" };
            for (int i = 0; i < delimiters.length; i++) {
                // Every '-' and '/' is stripped before parsing, so "85/12/08" reaches parseDate as
                // "851208".
                s = StringToolbox.replaceRecursively(s, delimiters[i], "");
            }
            return EXFOR_ReferenceDate.parseDate(s);
        }
        catch (EXFOR_Exception e) {
            // The message shows the text after delimiter stripping, because s was reassigned
            // above.
            throw new IllegalArgumentException("[" + s + "] is not a valid date");
        }
    }

    /**
     * 
     * @param s the text to decode
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    public static DateRangeCriteria decode(String s) throws IllegalArgumentException {
        DateRangeCriteria result = new DateRangeCriteria();
        result.decodeImpl(s);
        return result;
    }

    /**
     * 
     * @param s the text to decode
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    public void decodeImpl(String s) throws IllegalArgumentException {
        // Text without the delimiter (besides the dashes of a leading YYYY-MM-DD date) is a single
        // date, and min and max then refer to the same object.
        Matcher dashedDate = DASHED_DATE.matcher(s);
        int iDelim = s.indexOf(DELIMITER, dashedDate.lookingAt() ? dashedDate.end() : 0);
        if (iDelim < 0) {
            try {
                // Blank text gives null for both bounds, leaving the criteria empty rather than
                // failing.
                min = max = convertDate(s.trim());
            }
            catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("[" + s + "] is not a valid date");
            }
        }
        else {

            min = convertDate(s.substring(0, iDelim).trim());
            max = convertDate(s.substring(iDelim + 1).trim());
            // Order is checked only when both bounds are present, through their integer values;
            // equal bounds are accepted.
            if (((min != null) && (max != null)) && (max.toIntValue() < min.toIntValue())) {
                throw new IllegalArgumentException("[" + s + "] is not a valid date range (min > max)");
            }
        }
    }

    /**
     * Returns an associated Integer range search parameter on years
     */
    public IntegerRangeCriteria extractYearCriteria() throws IllegalArgumentException {
        // The shared EMPTY_CRITERIA instance is returned, so callers must not change it through
        // its setters.
        if (isEmpty()) {
            return IntegerRangeCriteria.EMPTY_CRITERIA;
        }
        Integer minYear = (min != null) ? new Integer(min.getYear()) : null;
        Integer maxYear = (max != null) ? new Integer(max.getYear()) : null;
        return new IntegerRangeCriteria(minYear, maxYear);
    }

    /**
     * Returns an associated Integer range search parameter on months (if undefined, is left "open ended" both sides)
     */
    public IntegerRangeCriteria extractMonthCriteria() throws IllegalArgumentException {
        if (isEmpty()) {
            return IntegerRangeCriteria.EMPTY_CRITERIA;
        }
        // A bound with no month gives a null on that side, which leaves it open.
        Integer minMonth = (min != null) ? min.getMonth() : null;
        Integer maxMonth = (max != null) ? max.getMonth() : null;
        return new IntegerRangeCriteria(minMonth, maxMonth);
    }

    /**
     * Returns an associated Integer range search parameter on days (if undefined, is left "open ended" both sides)
     */
    public IntegerRangeCriteria extractDayCriteria() throws IllegalArgumentException {
        if (isEmpty()) {
            return IntegerRangeCriteria.EMPTY_CRITERIA;
        }
        Integer minDay = (min != null) ? min.getDay() : null;
        Integer maxDay = (max != null) ? max.getDay() : null;
        return new IntegerRangeCriteria(minDay, maxDay);
    }

    /**
     * Checks whether a String is a valid date range selection value
     */
    public static boolean isValidDate(String str) {
        // Null or blank text counts as valid, matching decode, where empty text means an open
        // bound.
        if (str == null) {
            return true;
        }
        if (str.trim().length() <= 0) {
            return true;
        }
        boolean result = true;
        try {
            convertDate(str);
        }
        catch (IllegalArgumentException e) {
            result = false;
        }
        return result;
    }

    /*
     * ================================================================================================================
     * Class methods
     * ================================================================================================================
     */

    /**
     * 
     * @return the maximum value (or null if no maximum defined)
     */
    public EXFOR_ReferenceDate getMax() {
        return max;
    }

    /**
     * 
     * @return the minimum value (or null if no minimum defined)
     */
    public EXFOR_ReferenceDate getMin() {
        return min;
    }

    /**
     * @return the single value (or an exception if not a single value)
     */
    public EXFOR_ReferenceDate getSingleValue() {
        // This throws IllegalArgumentException, unlike IntegerCriteria.getSingleValue, which
        // throws RuntimeException.
        if (!isSingleValue()) {
            throw new IllegalArgumentException("Not a single value");
        }
        return min;
    }

    /**
     * Checks date d against the defined minimum and maximum, comparing year, then month, then day (bounds
     * included, undefined month or day of a bound is not checked)
     */
    public boolean dateMatch(EXFOR_ReferenceDate d) {
        // Month is tested only within the bound's year and day only within its month, so with min
        // 1985/12/08 the date 1990/01/01 is accepted. When a bound has a month or day, d must have one too, or unboxing
        // throws NullPointerException.
        if (min != null) {
            if (min.getYear() > d.getYear()) {
                return false;
            }
            if (min.getYear() == d.getYear()) {
                if ((min.getMonth() != null) && (min.getMonth().intValue() > d.getMonth().intValue())) {
                    return false;
                }
                if (((min.getMonth() == null) || (min.getMonth().intValue() == d.getMonth().intValue()))
                        && (min.getDay() != null) && (min.getDay().intValue() > d.getDay().intValue())) {
                    return false;
                }
            }

        }
        if (max != null) {
            if (max.getYear() < d.getYear()) {
                return false;
            }
            if (max.getYear() == d.getYear()) {
                if ((max.getMonth() != null) && (max.getMonth().intValue() < d.getMonth().intValue())) {
                    return false;
                }
                if (((max.getMonth() == null) || (max.getMonth().intValue() == d.getMonth().intValue()))
                        && (max.getDay() != null) && (max.getDay().intValue() < d.getDay().intValue())) {
                    return false;
                }
            }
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
        // Both bounds must be present and equal; one missing bound makes this a range.
        return (min != null) && (max != null) && min.equals(max);
    }

    /**
     * Sets the maximum value (or null for no maximum defined)
     */
    public void setMax(EXFOR_ReferenceDate max) {
        this.max = max;
    }

    /**
     * Sets the minimum value (or null for no minimum defined)
     */
    public void setMin(EXFOR_ReferenceDate min) {
        this.min = min;
    }

    public String toString() {
        return toString("v");
    }

    /**
     * The output is either "v=date" or "min <= v", "v <= max" or "min <= v <= max". An empty
     * criteria gives "".
     */
    public String toString(String variable) {
        StringBuffer sb = new StringBuffer();
        if (isSingleValue()) {
            sb.append(variable);
            sb.append('=');
            sb.append(min.getFormatString());
        }
        else {
            if (min != null) {
                sb.append(min.getFormatString());
                sb.append(" <= ");
                sb.append(variable);
            }
            if (max != null) {
                // When there is no minimum, the variable name has not been written yet, so it goes
                // first.
                if (sb.length() <= 0) {
                    sb.append(variable);
                }
                sb.append(" <= ");
                sb.append(max.getFormatString());
            }
        }
        return sb.toString();
    }
}
