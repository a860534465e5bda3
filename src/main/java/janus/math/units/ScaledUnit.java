/*
 * Combines a Prefix with another Unit into a unit whose symbol and name are the two joined, e.g. k
 * and m giving km. Its dimension and base factors are those of the wrapped unit, while its base
 * coefficient is the wrapped unit's scaled by the prefix's power of ten.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * Applies a Prefix to a Unit.
 */
public class ScaledUnit
extends Unit
{
    public static final long serialVersionUID = 5350643909130537284L;

	private Prefix prefix;
    private Unit unit;



    ScaledUnit(Prefix prefix, Unit unit)
    {
        this.prefix = prefix;
        this.unit = unit;
    }



    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof ScaledUnit)) return false;
        ScaledUnit other = (ScaledUnit)o;

        return prefix.equals(other.prefix) && unit.equals(other.unit);
    }



    public int hashCode()
    {
        // Sums both hashes; an equal prefix and unit give an equal sum, matching equals.
        return prefix.hashCode() + unit.hashCode();
    }



    public boolean isNamed()
    {
        return true;
    }



    public String getSymbol()
    {
        return prefix.getSymbol() + unit.getSymbol();
    }



    public String getName()
    {
        return prefix.getName() + unit.getName();
    }



    public boolean isDimensionLess()
    {
        return unit.isDimensionLess();
    }

 
    
    public boolean isBaseUnit()
    {
        return false;
    }



    /**
     * Builds 10^power10 exactly from a string such as "1E-3" for milli, then multiplies by the
     * wrapped unit's base coefficient, so milli on a unit with coefficient 1 gives 0.001.
     */
    BigDecimal getBaseCoeffImpl()
    {
        // Get a BigDecimal version of power10
        BigDecimal prefixCoeff = new BigDecimal(
            "1E" + prefix.getPower10());

        // Multiply that coeff with the coeff of the unit
        return prefixCoeff.multiply(unit.getBaseCoeff());
    }



    Factors getBaseFactorsImpl()
    {
        // A prefix only rescales, so the dimension is unchanged.
        return unit.getBaseFactors();
    }



    BigDecimal getNamedCoeff()
    {
        return new BigDecimal("1");
    }



    Factors getNamedFactors()
    {
        return new Factors(new Factor(this, 1));
    }



    public Prefix getUnscaledPrefix()
    {
        return prefix;
    }



    public Unit getUnscaledUnit()
    {
        return unit;
    }



    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ScaledUnit[");
        sb.append(prefix);
        sb.append(",");
        sb.append(unit.toString());
        sb.append("]");
        return sb.toString();
    }
}
