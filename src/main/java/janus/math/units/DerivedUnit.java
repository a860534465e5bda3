/*
 * Models a unit as a coefficient times a product of rational powers of other units.
 * getSymbolOrName renders that product as readable text, with positive powers before a slash and
 * negative ones after it. The coefficient and factor methods reduce the unit through each factor's
 * own unit: toward base units (getBaseCoeffImpl, getBaseFactorsImpl) or toward named units
 * (getNamedCoeff, getNamedFactors). Powers are applied at each step. A zero power is rejected with
 * IllegalStateException only when the unit is rendered or reduced, not when it is built.
 */
package janus.math.units;

import janus.math.Rational;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * A derived unit is a unit built from other units.
 * Example: m/s
 * Other examples are m^2 and N*m^3.
 * The unit is expressed as a coefficient of proportionality multiplied by
 * a product of powers of other units.
 *
 * @see janus.math.units.BaseUnit
 * @see janus.math.units.DimensionlessUnit
 * @see janus.math.units.NamedUnit
 */
public class DerivedUnit extends Unit {

    public static final long serialVersionUID = 5350643909130537284L;

    /** Coefficient of proportionality. */
    private BigDecimal coeff;

    /** Expression of this unit in terms of other units. */
    private Factors expressionFactors;


        
    /**
     * Stores the given references as they are, with no validation, so the caller must not pass a
     * null coefficient or null factors.
     */
    DerivedUnit(BigDecimal myCoeff, Factors myExpressionFactors) {
        // NOTE: package access.
        coeff = myCoeff;
        expressionFactors = myExpressionFactors;
    }
        
	
    public boolean equals(Object o) {
        if (o==this) return true;
        if (!(o instanceof DerivedUnit)) return false;
        DerivedUnit other = (DerivedUnit) o;
        // Equality is structural: same coefficient and same factor set. It does not compare
        // physical size.
        return
        coeff.equals(other.coeff)
        &&
        expressionFactors.equals(other.expressionFactors);
    }

    /**
     * Sums the hashes of the same two parts that equals compares, so equal units hash alike.
     */
    public int hashCode() {
        // NOTE: We must recursively process everything not to break the correctness of equals().
        return
        coeff.hashCode() + expressionFactors.hashCode();
    }

	
    public boolean isNamed() {
        return false;
    }

    /**
     * Example: coefficient 0.02 with factors m^2 and s^-1 gives "0.02 m^2/s". m^-2 alone gives
     * "1/m^2", and a coefficient of one is left out.
     */
    private String getSymbolOrName(boolean symbol) {
        // Generate a human-readable string of the expression
        // of this derived unit in terms of whatever units you have.
        // For example, DerivedUnit(0.02,{m^2,s^-1}) should turn into 0.02 m^2/s

        // For completeness, handle also situations when you have no positive powers
        // (e.g. m^-2 should be converted into 1/m^2, not just into m^-2)

        List positiveTerms = new ArrayList();
        List negativeTerms = new ArrayList();
        // Walks the sorted factors, so the text does not depend on the order in which factors are
        // stored.
        Iterator it = expressionFactors.getSortedFactors().iterator();
        while (it.hasNext()) {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            String uStr = symbol ? u.getSymbol() : u.getName();
            Rational p = f.getPower();
            if (p.signum()>0) {
                StringBuffer sb = new StringBuffer(uStr);
                // An exponent of exactly one is not written: m^1 becomes "m".
                if (!p.isOne()) {
                    sb.append('^');
                    sb.append(p.toString());
                }
                positiveTerms.add(sb.toString());
            } else if (p.signum()<0) {
                // A negative power goes below the slash with its sign flipped, so s^-2 is written
                // "s^2" in the denominator.
                Rational negP = p.neg();
                StringBuffer sb = new StringBuffer(uStr);
                if (!negP.isOne()) {
                    sb.append('^');
                    sb.append(negP.toString());
                }
                negativeTerms.add(sb.toString());
            } else {
                throw new IllegalStateException("0 power factor");
            }
        }
        StringBuffer sb = new StringBuffer();
        // Compares by value, so any coefficient numerically equal to one is left out of the text.
        if (coeff.compareTo(BigDecimal.ONE)!=0) {
            sb.append(coeff.toString());
            sb.append(" ");
        }
        if (negativeTerms.isEmpty()) {
            if (!positiveTerms.isEmpty()) {
                sb.append(StringToolbox.join("*",positiveTerms));
            }
        } else {
            // Parentheses are added only when more than one term goes below the slash: "m/s" but
            // "m/(s*kg)".
            String strNegative =
            (negativeTerms.size()>1) ?
                    new StringBuffer().append("(").append(StringToolbox.join("*",negativeTerms)).append(")").toString()
                    : StringToolbox.join("*",negativeTerms);
            if (positiveTerms.isEmpty()) {
                sb.append("1/");
                sb.append(strNegative);
            } else {
                sb.append(StringToolbox.join("*",positiveTerms));
                sb.append("/");
                sb.append(strNegative);
            }
        }
        // Trim removes the space left after the coefficient when there are no factor terms, e.g.
        // "0.5 " becomes "0.5".
        return sb.toString().trim();
    }
    
	
    public String getSymbol() {
        return getSymbolOrName(true);
    }
        
	
    public String getName() {
        return getSymbolOrName(false);
    }

	
    public boolean isDimensionLess() {
        return false;
    }

	
    public boolean isBaseUnit() {
        return false;
    }

	
    /**
     * Multiplies the coefficient by each factor unit's base coefficient raised to that factor's
     * power. Example: coefficient 2 with a factor of base coefficient 0.01 at power 2 gives 2 ×
     * 0.0001 = 0.0002; at power -1 it gives 2 / 0.01 = 200.
     */
    BigDecimal getBaseCoeffImpl() {
        BigDecimal result = coeff;
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext()) {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();
            BigDecimal uBaseCoeff = u.getBaseCoeff();
            if (p.isZero()) {
                throw new IllegalStateException("Power 0 factor");
            } else if (p.isInteger()) {
                if (p.signum()>0) {
                    result = result.multiply(uBaseCoeff.pow(p.asInteger()));
                } else if (p.signum()<0) {
                    // Negative powers divide, using MATHCONTEXT, because the quotient may not
                    // terminate.
                    result = result.divide(uBaseCoeff.pow(-p.asInteger()),MATHCONTEXT);
                }
            } else {
                if (p.signum()>0) {
                    // Fractional powers go through Math.pow on doubles with a float exponent, so
                    // the result has at most double precision.
                    result = result.multiply(new BigDecimal(Math.pow(uBaseCoeff.doubleValue(),p.floatValue())),MATHCONTEXT);
                } else {
                    result = result.divide(new BigDecimal(Math.pow(uBaseCoeff.doubleValue(),p.neg().floatValue())),MATHCONTEXT);
                }
            }
        }
        return result;
    }

	
    /**
     * For each factor, adds the unit's base factors scaled by that factor's power p, so nested
     * derived units flatten into base units.
     */
    Factors getBaseFactorsImpl() {
        Factors result = new Factors();
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext()) {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();
            Factors uBaseFactors = u.getBaseFactors();
            result.addFactors(uBaseFactors,p);
        }
        return result;
    }

	
    /**
     * Same arithmetic as getBaseCoeffImpl, but each factor unit is reduced only to its named form
     * through getNamedCoeff.
     */
    BigDecimal getNamedCoeff() {
        BigDecimal result = coeff;
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext()) {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();
            BigDecimal uNamedCoeff = u.getNamedCoeff();
            if (p.isZero()) {
                throw new IllegalStateException("Power 0 factor");
            } else if (p.isInteger()) {
                if (p.signum()>0) {
                    result = result.multiply(uNamedCoeff.pow(p.asInteger()));
                } else if (p.signum()<0) {
                    result = result.divide(uNamedCoeff.pow(-p.asInteger()),MATHCONTEXT);
                }
            } else {
                if (p.signum()>0) {
                    result = result.multiply(new BigDecimal(Math.pow(uNamedCoeff.doubleValue(),p.floatValue())),MATHCONTEXT);
                } else {
                    result = result.divide(new BigDecimal(Math.pow(uNamedCoeff.doubleValue(),p.neg().floatValue())),MATHCONTEXT);
                }
            }
        }
        return result;
    }

	
    /**
     * Like getBaseFactorsImpl, but adds each factor unit's named factors, raised to its power.
     */
    Factors getNamedFactors() {
        Factors result = new Factors();
        Iterator it = expressionFactors.getFactors().iterator();
        while (it.hasNext()) {
            Factor f = (Factor)it.next();
            Unit u = f.getUnit();
            Rational p = f.getPower();
            Factors uNamedFactors = u.getNamedFactors();
            result.addFactors(uNamedFactors,p);
        }
        return result;
    }

		
    public Prefix getUnscaledPrefix() {
        return Prefix.EMPTY;
    }
		
		
    /**
     * Acts as its own unscaled unit with an empty prefix. BigDecimalValue therefore takes its
     * power-of-ten shortcut between derived units only when they are equal, with a shift of zero.
     */
    public Unit getUnscaledUnit() {
        return this;
    }
		
		
    /**
     * Builds the symbol and name through getSymbolOrName, so a zero-power factor makes this method
     * throw as well.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("DerivedUnit[");
        sb.append(getSymbol());
        sb.append(",");
        sb.append(getName());
        sb.append("=");
        sb.append(coeff);
        sb.append(",");
        sb.append(expressionFactors.toString());
        sb.append("]");
        return sb.toString();
    }
    
}
