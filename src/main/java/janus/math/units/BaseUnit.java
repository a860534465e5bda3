package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * A unit which is not built from other existing units but is the
 * building block of a system of units.
 * (For example, the Kelvin degree in the SI system.)
 *
 * @see DerivedUnit
 * @see DimensionlessUnit
 */
public class BaseUnit extends Unit {

    public static final long serialVersionUID = 5350643909130537284L;

    /** The symbol of the unit. */
    private String symbol;

    /** The human-readable name of this unit. */
    private String name;

        
    /**
     * Creates a BaseUnit with the specified symbol and name.
     * The symbol and name are checked by checkNameSymbol. Their leading
     * and trailing whitespaces are stripped.
     */
    BaseUnit(String myName, String mySymbol) {
        // The check runs before trim, so it sees the raw strings; a null argument would fail at
        // trim otherwise.
        checkNameSymbol(myName, mySymbol);
        symbol = mySymbol.trim();
        name = myName.trim();
    }
	
	
    public boolean equals(Object o) {
        if (o==this) return true;
        if (!(o instanceof BaseUnit)) return false;
        BaseUnit other = (BaseUnit) o;
        // Two base units are equal only if both symbol and name match.
        return symbol.equals(other.symbol) && name.equals(other.name);
    }

    public int hashCode() {
        // Hashing the symbol alone is consistent with equals, because equal units always share a
        // symbol.
        return symbol.hashCode();
    }

	
    public String getSymbol(){
        return symbol;
    }

	
    public boolean isNamed() {
        return true;
    }

	
    public String getName() {
        return name;
    }

	
    public boolean isDimensionLess() {
        return false;
    }

	
    public boolean isBaseUnit() {
        return true;
    }

	
    BigDecimal getBaseCoeffImpl() {
        return BigDecimal.ONE;
    }

	
    Factors getBaseFactorsImpl() {
        // A base unit is its own single base factor, with power 1 and coefficient one.
        return new Factors(new Factor(this,1));
    }
        
	
    BigDecimal getNamedCoeff() {
        return BigDecimal.ONE;
    }
		
	
    Factors getNamedFactors() {
        return new Factors(new Factor(this,1));
    }
		
	
    public Prefix getUnscaledPrefix() {
        return Prefix.EMPTY;
    }
		
		
    public Unit getUnscaledUnit() {
        return this;
    }
		
		
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("BaseUnit[");
        sb.append(symbol);
        sb.append(",");
        sb.append(name);
        sb.append("]");
        return sb.toString();
    }
    
}
