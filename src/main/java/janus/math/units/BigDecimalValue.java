package janus.math.units;

import janus.math.JMath;
import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;

/**
 * A physical value with a unit. Represents a number with an associated
 * physical unit. For example, 0.8 meter. 0.8 is the numerical part or the
 * value of this measure; meter is the unit.
 * The numerical part is a janus.math.bd.BigDecimal (from now on BigDecimal,
 * for simplicity), the unit is a janus.math.units.Unit.
 * 
 * @see janus.math.units.Unit
 * @see janus.math.units.Prefix
 * @see janus.math.units.DoubleValue
 * @see janus.math.bd.BigDecimal
 */
public class BigDecimalValue extends Value {

    public static final long serialVersionUID = 5350643909130537284L;

    
    /**
     * The numerical part (value) of this measure.
     */
    private BigDecimal value;

    /**
     * Constructor for class BigDecimalValue.
     */
    public BigDecimalValue(BigDecimal myValue, Unit u) {
        super(u);
        value = myValue;
    }

    /**
     * Creates a BigDecimalValue with an integer number.
     */
    public BigDecimalValue(int i, Unit u) {
        this(new BigDecimal(Integer.toString(i)), u);
    }
    
    /**
     * Creates a BigDecimalValue with an string number.
     */
    public BigDecimalValue(String s, Unit u) {
        this(new BigDecimal(s), u);
    }
    
    /**
     * Creates a BigDecimalValue with a string representation of a numerical value.
     */
    public BigDecimalValue(String s) {
        this(new BigDecimal(s),Unit.DIMENSIONLESS);
    }
    
    /**
     * Creates a BigDecimalValue with an integer numerical value..
     */
    public BigDecimalValue(int i) {
        this(new BigDecimal(i),Unit.DIMENSIONLESS);
    }
    
    /**
     * Compares values by recursively comparing their numerical values and units.
     */
    public boolean equals(Object o) {
        if (o==this) return true;
        if (!(o instanceof BigDecimalValue)) return false;
        BigDecimalValue other = (BigDecimalValue)o;
        return unit.equals(other.unit) && value.equals(other.value); 
    }

    /**
     * The sum of the component hashes stays consistent with equals, because equal values have
     * equal units and equal numbers.
     */
    public int hashCode() {
        // NOTE: We must recursively process values and units within values
        // NOT to break the correctness of equals().
        return unit.hashCode() + value.hashCode();
    }

    /**
     * Returns a human-readable string showing numerical value and unit.
     * If the value is zero or -3 <= log10(abs(value)) < 7, uses plain format, e.g. "1234567.897 m";
     * otherwise, uses the BigDecimal's own string representation.
     */
    public String toString() {
        String unitSymbol = unit.getSymbol();
        // log10 of zero is not finite, so the signum test below has to short-circuit before the
        // range check is relied on.
        double log10 = JMath.log10(value.abs());
        if ((value.signum()==0) || (-3<=log10 && log10<7)) {
            return
            value.toPlainString()
            + (unitSymbol.length()>0 ? (" "+unit.getSymbol()) : "");
        } else {
            return
            value.toString()
            + (unitSymbol.length()>0 ? (" "+unit.getSymbol()) : "");
        }
    }

	
    public String toString(DecimalFormat df) {
        String unitSymbol = unit.getSymbol();
        // This goes through a double, so digits beyond double precision are lost when formatting.
        return df.format(value.doubleValue()) + (unitSymbol.length()>0 ? (" "+unit.getSymbol()) : "");
    }
	
    
    public Value convertToValue(Unit u) {
        if (!unit.isHomogeneous(u))
            throw new UnitException(unit, u);

        // Find the coefficient k to multiply this value by
        // so that you get the equivalent value in u.
        // If both units share the same unscaled unit, only the prefixes
        // differ and the value can be rescaled by a power of ten,
        // avoiding a BigDecimal division.
        BigDecimal convertedValue;
        Unit thisUnscaledUnit = unit.getUnscaledUnit();
        Unit otherUnscaledUnit = u.getUnscaledUnit();
        // When only the prefixes differ, shifting the decimal point is exact. For example, 1.5 km
        // to m gives the power difference 3-0 = 3, so the result is 1500.
        if (thisUnscaledUnit.equals(otherUnscaledUnit)) {
            Prefix thisPrefix = unit.getUnscaledPrefix();
            Prefix otherPrefix = u.getUnscaledPrefix();
            int scale = thisPrefix.getPower10()-otherPrefix.getPower10();
            convertedValue = value.scaleByPowerOfTen(scale);
        } else {
            // Other conversions divide base coefficients rounded to 34 significant digits, so the
            // result is approximate.
            BigDecimal k = unit.getBaseCoeff().divide(u.getBaseCoeff(),Unit.MATHCONTEXT);
            convertedValue = value.multiply(k);
        }
        return new BigDecimalValue(convertedValue, u);
    }

	
    public int getType() {
        return TYPE_BIGDECIMAL;
    }

    
    public BigDecimal bigDecimalValue(Unit desiredUnit) {
        // Returns this instance's own number, not a copy, when no conversion is needed.
        if (unit.equals(desiredUnit)) return value;

        Value converted = convertToValue(desiredUnit);
        return converted.bigDecimalValue(desiredUnit);
    }

	
    public double doubleValue(Unit desiredUnit) {
        if (unit.equals(desiredUnit)) return value.doubleValue();

        Value converted = convertToValue(desiredUnit);
        return converted.doubleValue(desiredUnit);
    }

	
    /**
     * Callers pass a value of the same type; any other type fails at the cast.
     */
    protected int compareToSameType(Value o) {
        BigDecimalValue other = (BigDecimalValue)o;
        if (unit.equals(other.unit)) {
            return value.compareTo(other.value);
        }
        if (!unit.isHomogeneous(other.unit)) {
            throw new UnitException(unit, other.unit);
        }
        // Express the other value in this unit using BigDecimal arithmetic.
        BigDecimal convertedOther =
        other.value
        .multiply(other.unit.getBaseCoeff())
        .divide(unit.getBaseCoeff(), Unit.MATHCONTEXT);
        return value.compareTo(convertedOther);
    }

	
    public boolean isInfinite() {
        return false;
    }

	
    public Value multiply(double x) {
        // Scalar multiplication always produces a DoubleValue, so BigDecimal precision is not
        // kept.
        return new DoubleValue(value.doubleValue() * x, unit);
    }
	
    public Value add(Value v) {
        if (unit.equals(v.unit)) {
            return new BigDecimalValue(value.add(v.bigDecimalValue(v.unit)), unit);
        } else {
            // The result of this call is discarded; it is the bigDecimalValue call below that
            // performs the conversion into this unit.
            convertToValue(unit);
            return new BigDecimalValue(value.add(v.bigDecimalValue(unit)), unit);
        }
    }

    public Value subtract(Value v) {
        if (unit.equals(v.unit)) {
            return new BigDecimalValue(value.subtract(v.bigDecimalValue(v.unit)), unit);
        } else {
            convertToValue(unit);
            return new BigDecimalValue(value.subtract(v.bigDecimalValue(unit)), unit);
        }
    }

    public int getSign() {
        return value.signum();
    }
    
    public Value abs() {
        // Non-negative values return this same instance.
        if (value.signum()>=0)
            return this;
        else
            return new BigDecimalValue(value.abs(),unit);
    }

    public AbstractValue stripTrailingZeroes() {
        // The unit is kept; only the scale of the number is reduced, for example 1.500 becomes
        // 1.5.
        return new BigDecimalValue(value.stripTrailingZeros(),unit);
    }
    
}
