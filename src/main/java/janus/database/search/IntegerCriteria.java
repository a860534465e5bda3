package janus.database.search;

import janus.data.Code;
import janus.data.IntCode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Search criteria to apply on integer values. A set of IntegerRangeCriteria is maintained
 */
public class IntegerCriteria implements CodeCriteria {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Either character separates ranges, so "1-3;7" and "1-3,7" both give two ranges.
     */
    public static final String SEPARATORS = ",;";

    /**
     * Utility class for scanning through elements
     */
    public class RangesIterator implements Iterator {
        private Iterator internalIterator;

        public RangesIterator() {
            // The iterator is bound to the set present at creation; initWith later installs a new
            // set that this iterator does not see.
            internalIterator = ranges.iterator();
        }

        public boolean hasNext() {
            return internalIterator.hasNext();
        }

        public Object next() {
            return internalIterator.next();
        }

        public IntegerRangeCriteria nextRange() {
            return (IntegerRangeCriteria) internalIterator.next();
        }

        public void remove() {
            internalIterator.remove();
        }

    }

    /**
     * the ranges of integers to match (may be empty)
     */
    private Set ranges = new HashSet();

    /*
     * ================================================================================================================
     * Class IntegerCriteria
     * ================================================================================================================
     */
    /**
     * Resets to the "empty" state
     */
    public void reset() {
        ranges.clear();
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
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for IntegerCriteria");
        }
        prefix = prefix.toLowerCase();
        for (Iterator it = args.iterator(); it.hasNext();) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();
            // Only the first matching argument is used and consumed; because of break, later
            // matches stay in the list.
            if (argLower.startsWith(prefix + "=")) {
                String str = argLower.substring((prefix + "=").length());
                setPatterns(str);
                it.remove();
                break;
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
        if (!(o instanceof IntegerCriteria)) {
            return false;
        }
        final IntegerCriteria other = (IntegerCriteria) o;
        return ranges.equals(other.ranges);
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
        result = result * 27 + ranges.hashCode();
        return result;
    }

    /**
     * An integer structure is defined as "empty" when all ranges are empty
     */
    public boolean isEmpty() {
        // No ranges, or only empty ranges, count as empty.
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            if (!r.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public String getCodeStr() {
        StringBuffer sb = new StringBuffer();
        int nbAdded = 0;
        // Empty ranges are skipped. Ranges are joined with ',', which addPatterns accepts, and
        // appear in HashSet iteration order.
        for (RangesIterator it = iterator(); it.hasNext();) {
            IntegerRangeCriteria r = it.nextRange();
            if (!r.isEmpty()) {
                if (nbAdded > 0) {
                    sb.append(",");
                }
                sb.append(r.code());
                nbAdded++;
            }
        }

        return sb.toString();
    }

    public String toString() {
        return toString("v");
    }

    public String toString(String variable) {
        StringBuffer sb = new StringBuffer();
        sb.append(variable);
        sb.append("=");
        sb.append(getCodeStr());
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
    public static IntegerCriteria decode(String s) throws IllegalArgumentException {
        IntegerCriteria result = new IntegerCriteria();
        result.setPatterns(s);
        return result;
    }

    /**
     * 
     * @return true when the selection is a single value (see {@link #isEmpty()} for default case, and rangeSelection
     *         for general case)
     */
    public boolean isSingleValue() {
        // Exactly one range holding one value is required; a second range, even an empty one,
        // makes this false.
        return (ranges.size() == 1) && ((IntegerRangeCriteria) ranges.iterator().next()).isSingleValue();
    }

    /**
     * @return the single value (or an exception if not a single value)
     */
    public int getSingleValue() {
        if (!isSingleValue()) {
            throw new RuntimeException("Not a single value");
        }
        return ((IntegerRangeCriteria) ranges.iterator().next()).getSingleValue();
    }

    /**
     * Gets the integer values that match this criteria. If isEmpty() is false, it cannot be empty
     * @return a set of Integers. This set can be empty to indicate no available value
     */
    public Set getValues() {
        Set result = new HashSet();
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            // Every integer in every range is enumerated, so both bounds must be set: a null
            // minimum throws NullPointerException on unboxing. Example: "2-4" gives 2, 3 and 4.
            for (int i = r.getMin(); i < r.getMax().intValue() + 1; i++) {
                result.add(new Integer(i));
            }
        }
        return result;
    }

    /**
     * 
     * @return the number of separate ranges in this structure
     */
    public int getNbRanges() {
        return ranges.size();
    }

    /**
     * @return an iterator over the ranges
     */
    public RangesIterator iterator() {
        return new RangesIterator();
    }

    /**
     * Adds a {@linkplain IntegerRangeCriteria} corresponding to the single value supplied as the parameter
     * @param v the value
     */
    public void addPoint(int v) {
        // Ranges live in a HashSet, so adding an equal range a second time has no effect.
        ranges.add(new IntegerRangeCriteria(v));
    }

    /**
     * Adds a {@linkplain IntegerRangeCriteria} corresponding to the range of values supplied as the parameters. The
     * endpoints are included in the range.
     * @param min the minimum value
     * @param max the maximum value
     */
    public void addRange(int min, int max) {
        ranges.add(new IntegerRangeCriteria(min, max));
    }

    /**
     * 
     * @param s the text to decode
     * @throws IllegalArgumentException if the supplied String cannot be decoded
     */
    public void setPatterns(String s) throws IllegalArgumentException {
        // Previous ranges are cleared first. If decoding fails partway, the ranges parsed before
        // the bad token remain.
        reset();
        addPatterns(s);
    }

    public void addPatterns(String s) throws IllegalArgumentException {
        // StringTokenizer skips empty tokens, so "1,,3" gives two ranges and an empty string adds
        // none.
        StringTokenizer st = new StringTokenizer(s, SEPARATORS);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            IntegerRangeCriteria r = IntegerRangeCriteria.decode(token);
            ranges.add(r);
        }

    }

    /**
     * Initializes from the supplied {@link CodeCriteria}
     */
    public void initWith(CodeCriteria codeCriteria) {
        // Throws ClassCastException when the argument is not an IntegerCriteria.
        initWith((IntegerCriteria) codeCriteria);
    }

    /**
     * Initializes from the supplied IntegerCriteria
     */
    public void initWith(IntegerCriteria integerCriteria) {
        // Each range is copied into a new set, so later changes to either criteria do not reach
        // the other.
        this.ranges = new HashSet();
        for (Iterator it = integerCriteria.ranges.iterator(); it.hasNext();) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            this.ranges.add(new IntegerRangeCriteria(r));
        }

    }

    /**
     * A code matches this selection criteria when its integer value matches (see {@link #intMatch(int)})
     * @throws ClassCastException if c is not an IntCode
     */
    public boolean match(Code c) {
        return intMatch(((IntCode) c).getIntValue());
    }

    /**
     * An integer matches a selection criteria if the criteria is empty or the integer is included in at least one of
     * the selection intervals
     */
    public boolean intMatch(int i) {
        // An empty criteria matches every integer.
        if (isEmpty()) {
            return true;
        }
        for (Iterator it = ranges.iterator(); it.hasNext();) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            if (r.intMatch(i)) {
                return true;
            }
        }
        return false;
    }

}
