package janus.math.units;

import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A physical value with a unit. Represents a number with an associated 
 * physical unit. For example, 0.8 meter. 0.8 is the numerical part or the
 * value of this measure; meter is the unit.
 * The numerical part is a double, the unit is a janus.math.units.Unit.
 * <P>
 * We use convertToValue to convert regardless of the type of Value (DoubleValue
 * or BigDecimalValue). Also, we return always the same type as the original
 * one (DoubleValue for this case).
 *
 * @see janus.math.units.Unit
 * @see janus.math.units.Prefix
 * @see janus.math.units.BigDecimalValue
 */
public class DoubleValue extends Value {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * DecimalFormat, aka default DecimalFormat.
     */
    private static DecimalFormat DEFAULT_DF = new DecimalFormat("#0.#########", new DecimalFormatSymbols(Locale.ENGLISH));
    
    /**
     * Mantissa and exponent for "scientific notation", aka default "SciDecimalFormat".
     */
    private static DecimalFormat DEFAULT_SCI_DF = new DecimalFormat("0.#########E0", new DecimalFormatSymbols(Locale.ENGLISH));
    private double value;
    
    public DoubleValue(double myValue) {
        this(myValue, Unit.DIMENSIONLESS);
    }
    
    public DoubleValue(double myValue, Unit u) {
        super(u);
        value = myValue;
    }
    
    public boolean equals(Object o) {
        if (o==this) return true;
        if (!(o instanceof DoubleValue)) return false;
        DoubleValue other = (DoubleValue)o;
        // Uses ==, so NaN is never equal to itself, while 0.0 and -0.0 are equal even though they
        // hash differently.
        return unit.equals(other.unit) && value==other.value;
    }
    
    public int hashCode() {
        long v = Double.doubleToLongBits(value);
        return unit.hashCode() + (int)(v^(v>>>32));
    }
    
    /**
     * Returns a human-readable string showing numerical value and unit.
     * If abs(value)==0 or 0.001 <= abs(value) <= 1e7, uses floating format, e.g. "1234567.897 m";
     * Otherwise, uses scientific notation, e.g. "9.876543E12 m^3"
     */
    public String toString() {
        double absValue = Math.abs(value);
        // The negated comparisons send NaN to the plain format. The range is 0.001 to 1e7
        // inclusive; for example, 2e7 prints as "2E7".
        if (absValue==0.0 || (!(absValue<0.001) && !(absValue>1e7))) {
            return toString(DEFAULT_DF);
        } else {
            return toString(DEFAULT_SCI_DF);
        }
    }
    
    
    public String toString(DecimalFormat df) {
        
        String unitSymbol = unit.getSymbol();
        return
        df.format(value) + (unitSymbol.length()>0 ? (" "+unitSymbol) : "");
        
        
    }
    
    
    public Value convertToValue(Unit u) {
        if (!unit.isHomogeneous(u))
            throw new UnitException(unit, u);
        
        // Express the numerical value in unit u through the base coefficients
        // of both units, converted to doubles.
        double convertedValue = value * unit.getBaseCoeff().doubleValue() / u.getBaseCoeff().doubleValue();
        return new DoubleValue(convertedValue, u);
    }

    
    public int getType() {
        return TYPE_DOUBLE;
    }
    
    public BigDecimal bigDecimalValue(Unit desiredUnit) {
        // String.valueOf gives the shortest decimal that round-trips, so 0.1 becomes exactly 0.1
        // rather than its binary expansion.
        if (unit.equals(desiredUnit)) return new BigDecimal(String.valueOf(value));
        
        Value converted = convertToValue(desiredUnit);
        return converted.bigDecimalValue(desiredUnit);
    }
    
    public double doubleValue(Unit desiredUnit) {
        if (unit.equals(desiredUnit)) return value;
        
        Value converted = convertToValue(desiredUnit);
        return converted.doubleValue(desiredUnit);
    }
    
    protected int compareToSameType(Value o) {
        DoubleValue other = (DoubleValue)o;
        if (unit.equals(other.unit)) {
            // Double.compare orders NaN above all values and -0.0 below 0.0.
            return Double.compare(value, other.value);
        }
        if (!unit.isHomogeneous(other.unit)) {
            throw new UnitException(unit, other.unit);
        }
        double convertedOther = other.value  *  ( other.unit.getBaseCoeff().doubleValue()  /  unit.getBaseCoeff().doubleValue() );
        return Double.compare(value, convertedOther);
    }
    
    public boolean isInfinite() {
        return Double.isInfinite(value);
    }
    
    public Value multiply(double x) {
        return new DoubleValue(value * x, unit);
    }
    
    
    public Value add(Value v) {
        if (unit.equals(v.unit)) {
            return new DoubleValue(value+v.doubleValue(v.unit), unit);
        } else {
            // doubleValue converts v into this unit, and throws UnitException if the units are not
            // homogeneous.
            return new DoubleValue(value+v.doubleValue(unit), unit);
        }
    }
    
    public Value subtract(Value v) {
        if (unit.equals(v.unit)) {
            return new DoubleValue(value-v.doubleValue(v.unit), unit);
        } else {
            return new DoubleValue(value-v.doubleValue(unit), unit);
        }
    }
    
    
    public int getSign() {
        if (value==0.0)       return 0;
        else if (value>0.0)   return 1;
        else                  return -1;
    }

    public Value abs() {
        if (value>=0.0)
            return this;
        else
            return new DoubleValue(-value,unit);
    }

    public AbstractValue stripTrailingZeroes() {
        return this;
    }
    
}
