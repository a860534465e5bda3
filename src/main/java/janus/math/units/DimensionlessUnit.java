package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * Implements a dimensionless units, that is, a unit
 * having no dimension.
 * A value measured with an object of this class is
 * simply a number (or a ratio, or a dimensionless number).
 * Trivial implementation. We accomplish a dimension-less
 * unit simply by multiplying BigDecimal.ONE
 * with a coefficient.
 *
 * @see janus.math.units.BaseUnit
 * @see janus.math.units.DerivedUnit
 */
public class DimensionlessUnit extends Unit {
	
    public static final long serialVersionUID = 5350643909130537284L;

    /** Unit coefficient. */
    private BigDecimal coeff;
	
    /**
     * The coefficient is the whole unit; for example, a coefficient of 100 makes a value of 3
     * stand for 300.
     */
    DimensionlessUnit(BigDecimal myCoeff) {
        // NOTE: package access.
        coeff = myCoeff;
    }

	
    public boolean equals(Object o) {
        if (o==this) return true;
        if (!(o instanceof DimensionlessUnit)) return false;
        DimensionlessUnit other = (DimensionlessUnit)o;
        // BigDecimal equality is assumed to include scale here, so 1 and 1.0 may be different
        // units even though getSymbol treats both as one.
        return coeff.equals(other.coeff);
    }

    public int hashCode() {
        return coeff.hashCode();
    }

	
    public boolean isNamed() {
        return true;
    }

	
    public String getSymbol() {
        // A coefficient of one prints no symbol, so a dimensionless value shows as a bare number.
        if (coeff.compareTo(BigDecimal.ONE)==0) 
            return "";
        else 
            return coeff.toString();
    }

	
    public String getName() {
        if (coeff.compareTo(BigDecimal.ONE)==0) 
            return "No dimension";
        else
            return coeff.toString();
    }

	
    public boolean isDimensionLess() {
        return true;
    }

	
    public boolean isBaseUnit() {
        return false;
    }

	
    BigDecimal getBaseCoeffImpl() {
        return coeff;
    }

	
    Factors getBaseFactorsImpl() {
        // A dimensionless unit has no base factors; only its coefficient matters when converting.
        return Factors.EMPTY;
    }
	
	
    BigDecimal getNamedCoeff() {
        return coeff;
    }
		
	
    Factors getNamedFactors() {
        return Factors.EMPTY;
    }

	
    public Prefix getUnscaledPrefix() {
        return Prefix.EMPTY;
    }

	
    public Unit getUnscaledUnit() {
        return this;
    }

	
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("DimensionlessUnit[");
        sb.append(coeff);
        sb.append("]");
        return sb.toString();
    }
    
}
