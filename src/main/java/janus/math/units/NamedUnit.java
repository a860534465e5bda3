/*
 * Defines a unit by name and symbol as a coefficient times a product of other units raised to
 * powers, for instance 1 times m^2.kg.s^-2. Base coefficient and base factors are found by walking
 * the expression factors and asking each factor's unit for its own base values, so a named unit
 * can be built on other named or scaled units. For naming and display it counts as a single factor
 * of itself with coefficient 1.
 */
package janus.math.units;

import janus.math.Rational;
import janus.math.bd.BigDecimal;

import java.util.Iterator;

/**
 * A named unit, for instance Joule = kg.m^2/s^2 is a NamedUnit.
 */
public class NamedUnit
extends Unit
{
    public static final long serialVersionUID = 5350643909130537284L;

    private String symbol;
    private String name;
    private BigDecimal coeff;

    /**
     * The factors this unit is built from.
     */
    private Factors expressionFactors;



    /**
     * @param coeff how to convert the expression factors to the factors of this
     *  unit
     */
    NamedUnit(String name, String symbol, BigDecimal coeff, Factor[] factors)
    {
        // The array is turned into a Factors map, so repeated units add their powers and opposite
        // powers cancel out.
        this(name, symbol, coeff, new Factors(factors));
    }



    NamedUnit(String name, String symbol, BigDecimal coeff,
    Factors expressionFactors)
    {
        checkNameSymbol(name, symbol);
        this.symbol = symbol;
        this.name = name;
        this.coeff = coeff;
        this.expressionFactors = expressionFactors;
    }



    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof NamedUnit)) return false;
        NamedUnit other = (NamedUnit)o;

        return symbol.equals(other.symbol) && name.equals(other.name) &&
            coeff.equals(other.coeff) &&
            expressionFactors.equals(other.expressionFactors);
    }



    public int hashCode()
    {
        // Hashing only the symbol agrees with equals, which also requires equal symbols.
        return symbol.hashCode();
    }



    public boolean isNamed()
    {
        return true;
    }



    public String getSymbol()
    {
        return symbol;
    }



    public String getName()
    {
        return name;
    }



    public boolean isDimensionLess()
    {
        return false;
    }

    
    
    public boolean isBaseUnit()
    {
        return false;
    }



    BigDecimal getBaseCoeffImpl()
    {
        // Starts from this unit's own coefficient and multiplies in each factor unit's base
        // coefficient raised to the factor's power; for example coefficient 1000 with a factor
        // u^-2, where u has base coefficient 10, gives 1000 / 10^2 = 10.
        BigDecimal result = coeff;
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext())
        {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();
            
            // For the unit get the base coeff and powerize by this factor
            BigDecimal uBaseCoeff = u.getBaseCoeff();
            if (p.isZero())
            {
            	throw new IllegalStateException("Power 0 factor");
            }
            else if (p.isInteger())
            {
            	if (p.signum() > 0)
            	{
            		// Integer powers use exact BigDecimal pow; negative ones divide by the
            		// positive power under MATHCONTEXT.
            		result = result.multiply(uBaseCoeff.pow(p.asInteger()));
            	}
            	else if (p.signum() < 0)
            	{
            		result = result.divide(uBaseCoeff.pow(-p.asInteger()), MATHCONTEXT);
            	}
            }
            else
            {
            	if (p.signum() > 0)
            	{
                    // Fractional powers go through double arithmetic with Math.pow, so this branch
                    // carries only double precision.
                    result = result.multiply(
                    	new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.floatValue())),
                        MATHCONTEXT);
            	}
            	else
            	{
                    result = result.divide(
                    	new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.neg().floatValue())),
                        MATHCONTEXT);
            	}
            }
        }

        return result;
    }



    Factors getBaseFactorsImpl()
    {
        Factors result = new Factors();
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext())
        {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();

            // For the unit get the base factors and powerize by this factor
            Factors uBaseFactors = u.getBaseFactors();
            // Each factor unit's base factors are added scaled by the factor's power, so a factor
            // J^2 over m^2.kg.s^-2 contributes m^4.kg^2.s^-4, and a base unit whose summed power
            // reaches zero drops out.
            result.addFactors(uBaseFactors, p);
        }

        return result;
    }



    BigDecimal getNamedCoeff()
    {
        return new BigDecimal("1");
    }



    Factors getNamedFactors()
    {
        // Reported as one factor of itself at power 1, so it is not expanded into its expression.
        return new Factors(new Factor(this, 1));
    }



    public Prefix getUnscaledPrefix()
    {
        return Prefix.EMPTY;
    }



    public Unit getUnscaledUnit()
    {
        return this;
    }



    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("NamedUnit["); 
        sb.append(symbol);
        sb.append(",");
        sb.append(name);
        sb.append("=");
        sb.append(coeff);
        sb.append(",");
        sb.append(expressionFactors.toString());
        sb.append("]");
        return sb.toString();
    }
}
