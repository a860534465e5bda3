package janus.math.units;

import java.io.Serializable;
import java.text.DecimalFormat;

public abstract class AbstractValue implements Comparable, Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Verifies internal equality.
     */
    public abstract boolean equals(Object o);
    
    public abstract int hashCode();
    
    /**
     * Determines if this is the empty value
     */            
    public abstract boolean isEmpty();

    /**
     * Determines if this is a range
     */            
    public abstract boolean isRange();

    /**
     * Returns the value range.
     */            
    public abstract ValueRange getRange();

    /**
     * Returns the value.
     */            
    public abstract Value getValue();
    
    /**
     * Return the string representation of the value.
     */
    public abstract String toString();
    
    /**
     * Returns the string representation of the value, using the specified 
     * DecimalFormat to format the value if possible (if this is a range,
     * the same format is used to format the boundaries of the range).
     */
    public abstract String toString(DecimalFormat df);
    
    /**
     * Compares AbstractValues quantitatively.
     * Empty values are smaller than non-empty values, and always
     * equal each other.
     * Ranges are compared with each other as ranges; a range and a
     * single value are compared by the minimum of the range.
     * This ordering is inconsistent with equals.
     */
    public int compareTo(Object o) {
        // A null or a non-AbstractValue argument fails here with a NullPointerException or a
        // ClassCastException.
        AbstractValue other = (AbstractValue)o;
        // Empty values sort before everything else, so this test must come before any call to
        // getRange or getValue on an empty value.
        if (isEmpty()) {
            if (other.isEmpty())
                return 0;
            else
                return -1;
        } else {
            if (other.isEmpty())
                return 1;
            else {
                // For mixed range and single comparisons only the minimum of the range counts, so
                // the range 2..5 and the single value 2 compare as 0 while not being equal.
                if (isRange()) {
                    if (other.isRange())
                        return ValueRange.compare(getRange(), other.getRange());
                    else
                        return Value.compare(getRange().getMin(), other.getValue());
                } else {
                    if (other.isRange())
                        return Value.compare(getValue(), other.getRange().getMin());
                    else
                        return Value.compare(getValue(), other.getValue());
                }
            }
        }
    }
    
    /**
     * Scalar-Multiplies this AbstractValue by factor.
     */
    public abstract AbstractValue scalMult(double factor);
    
    /**
     * Creates a copy of this value expressed in the specified unit.
     * Throws UnitException if the specified unit is not homogeneous with the unit of this value
     */
    public abstract AbstractValue convertTo(Unit toUnit);
   
    /**
     * Returns a new AbstractValue with the same numerical value as this one,
     * but with the minimal scale necessary to represent the value. DoubleValues
     * are unchanged, while for BigDecimalValues the noninformative trailing
     * zeroes are stripped (at the low end of the mantissa).
     */
    public abstract AbstractValue stripTrailingZeroes();

}
