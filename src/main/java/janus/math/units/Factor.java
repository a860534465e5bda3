/*
 * Pairs one unit with a rational exponent, the entry type that Factors hands out from its
 * unit-to-power map. Two factors are equal only when both unit and power match. Sorting orders
 * them by unit symbol first, then by power, so a TreeSet of factors lists units by their symbol
 * strings.
 */
package janus.math.units;

import janus.math.Rational;

import java.io.Serializable;

/**
 * Represents a unit that is part of a Factors object.  The unit is always raised
 * to a power.
 */
public class Factor
implements Serializable, Comparable
{
    public static final long serialVersionUID = 5350643909130537284L;

    private Unit unit;
    private Rational power;


    /**
     * Uses an integer power
     */
    public Factor(Unit unit, int power)
    {
        this.unit = unit;
        // An integer power is wrapped as a Rational so that integer and fractional exponents share
        // one type.
        this.power = new Rational(power);
    }



    public Factor(Unit unit, Rational power)
    {
        this.unit = unit;
        this.power = power;
    }



    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof Factor)) return false;
        Factor oFactor = (Factor)o;

        return unit.equals(oFactor.unit) && power.equals(oFactor.power);
    }


    
    public int hashCode()
    {
        return unit.hashCode() + 7 * power.hashCode();
    }



    public int compareTo(Object o)
    {
        Factor other = (Factor)o;

        // Compare the units first
        if (!unit.equals(other.unit))
        {
            String thisSymbol = unit.getSymbol();
            String otherSymbol = other.unit.getSymbol();
            // Different units are ordered by their symbol strings alone, e.g. "kg" sorts before
            // "m".
            return thisSymbol.compareTo(otherSymbol);
        }

        // Compare powers
        if (power.greaterThan(other.power)) return 1;
        if (power.lessThan(other.power)) return -1;

        // Equal
        return 0;
    }



    public Rational getPower()
    {
        return power;
    }



    public Unit getUnit()
    {
        return unit;
    }



    public Factor pow(int p)
    {
        // Scales the exponent and returns a new factor, leaving this one unchanged: m^2 raised by
        // 3 gives m^6.
        return new Factor(unit, power.mult(p));
    }



    public String toString()
    {
        return "(" + unit + "^" + power.toString() + ")";
    }
}
