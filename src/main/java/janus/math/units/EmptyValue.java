package janus.math.units;

import java.text.DecimalFormat;

/**
 * An empty value.  A design choice has been made to have an artificial value
 * that represents "no data".
 */
public class EmptyValue
extends PointValue
{
    /**
     * Every EmptyValue equals every other one, so hashCode below returns a constant to stay
     * consistent with equals.
     */
    public static final long serialVersionUID = 5350643909130537284L;



    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof EmptyValue)) return false;
        return true;
    }



    public @Override int hashCode()
    {
        return 13;
    }



    /**
     * No conversion applies, so the same instance comes back for any unit.
     */
    public @Override AbstractValue convertTo(Unit u)
    {
        // Ignore request to convert, it's value is nothing
        return this;
    }



    public @Override boolean isEmpty()
    {
        return true;
    }



    /**
     * There is no range or value to return, so callers must test isEmpty before calling getRange
     * or getValue.
     */
    public @Override ValueRange getRange()
    {
        throw new IllegalStateException("getRange called on EmptyValue");
    }



    public @Override Value getValue()
    {
        throw new IllegalStateException("getValue called on EmptyValue");
    }



    public @Override AbstractValue scalMult(double coef)
    {
        return this;
    }



    public @Override String toString()
    {
        return "(empty)";
    }



    public @Override String toString(DecimalFormat df)
    {
        return "(empty)";
    }



    public @Override AbstractValue stripTrailingZeroes()
    {
        return this;
    }

}
