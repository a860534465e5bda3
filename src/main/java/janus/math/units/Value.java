/*
 * Abstract quantity carrying a Unit, with double and BigDecimal kinds told apart by getType.
 * compare orders infinities by sign and lets values of the same type compare themselves. Values of
 * different types are both converted to the first value's unit as BigDecimal and compared.
 * convertTo and scalMult delegate to the abstract convertToValue and multiply.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

public abstract class Value extends PointValue {
    public static final long serialVersionUID = 5350643909130537284L;

    protected Unit unit;

    /**
     * These are the codes returned by getType; compare uses them to decide whether
     * compareToSameType applies.
     */
    protected final static int TYPE_DOUBLE=1;
    protected final static int TYPE_BIGDECIMAL=2;
    
    protected Value(Unit unit) {
        this.unit = unit;
    }
    

    public Unit getUnit() {
        return unit;
    }

    /**
     * Both infinities are built as a DoubleValue holding the double infinity.
     */
    public static Value positiveInfinity(Unit unit) {
        return new DoubleValue(Double.POSITIVE_INFINITY, unit);
    }

    public static Value negativeInfinity(Unit unit) {
        return new DoubleValue(Double.NEGATIVE_INFINITY, unit);
    }
 

    
    public boolean isEmpty() {
    	return false;
    }
    
    public ValueRange getRange() {
    	return new ValueRange(this);
    }


    public Value getValue() {
        return this;
    }

    public abstract int getSign();

    public abstract Value abs();

    public abstract int getType();
    public AbstractValue convertTo(Unit u) {
		return convertToValue(u);
    }
    
    public abstract Value convertToValue(Unit u); 

    public abstract BigDecimal bigDecimalValue(Unit u);

    public abstract double doubleValue(Unit u);

    public abstract boolean isInfinite();

    /**
     * Only the sign of the result matters. With getSign giving 1 and -1, +infinity against
     * -infinity returns 2, two equal infinities return 0, and an infinite val1 against a finite
     * val2 returns val1's sign.
     */
    public static int compare(Value val1, Value val2) {
        if(val1.isInfinite()) {
            if(val2.isInfinite()) {
                return val1.getSign()-val2.getSign();
            } else {
                return val1.getSign();
            }
        } else if(val2.isInfinite()) {
            return -val2.getSign();
        } else if (val1.getType() == val2.getType())
            return val1.compareToSameType(val2);
        else
            return val1.bigDecimalValue(val1.unit).compareTo(val2.bigDecimalValue(val1.unit));
    }

    protected abstract int compareToSameType(Value other);

    public abstract Value multiply(double factor);

    public abstract Value add (Value other);

    public abstract Value subtract (Value other);
    
    public AbstractValue scalMult(double coef) {
		return multiply(coef);
	}    

}
