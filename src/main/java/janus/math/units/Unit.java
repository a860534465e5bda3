/*
 * Represents a measurement unit as a decimal coefficient times a product of factors raised to
 * rational powers, and builds new units by inverting, raising to a power, multiplying and
 * dividing. Each operation reads getNamedCoeff and getNamedFactors, combines them, and passes the
 * result to buildUnit. buildUnit collapses trivial results to DIMENSIONLESS, a DimensionlessUnit
 * or the single factor's own unit, and otherwise builds a DerivedUnit. Subclasses compute the base
 * coefficient and base factors, which are cached on first use, and isHomogeneous compares those
 * base factors.
 */
package janus.math.units;

import janus.math.JMath;
import janus.math.Rational;
import janus.math.bd.BigDecimal;
import janus.math.bd.MathContext;

import java.io.Serializable;
import java.util.Iterator;

public abstract class Unit implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;
    /**
     * DIMENSIONLESS has coefficient 1 and no factors; buildUnit returns this exact instance for
     * any empty-factor result whose coefficient compares equal to 1, including 1.00.
     */
    public final static Unit DIMENSIONLESS = new DimensionlessUnit(new BigDecimal("1")); // special unit
    /**
     * These lookups go through the Units singleton while Unit is being initialized, and
     * getFromSymbol throws IllegalArgumentException if the loaded definitions lack the symbol.
     */
    public final static Unit PERCENT = Units.getInstance().getFromSymbol("%");
    public final static Unit ARBITRARY = Units.getInstance().getFromSymbol("arb");
    public final static Unit SEE_TEXT = Units.getInstance().getFromSymbol("#"); // value should refer to value text for evaluation 
    /**
     * DECIMAL128 keeps 34 significant digits with half-even rounding and bounds every non-exact
     * division here, so 1/3 comes back rounded rather than throwing.
     */
    protected final static MathContext MATHCONTEXT = MathContext.DECIMAL128;
	/**
	 * Both caches are transient and filled lazily, so after deserialization they are null and get
	 * recomputed on first access.
	 */
	private transient Factors cachedBaseFactors;
	private transient BigDecimal cachedBaseCoeff;

    Unit() {}
    
    // check that name and symbol are given and not blank
    protected static void checkNameSymbol(String name, String symbol) {
        // Null arguments raise NullPointerException naming the argument; a string that is empty
        // after trim raises IllegalArgumentException, so "  " is rejected.
        if (name==null)
            throw new NullPointerException("name");
        if (symbol==null)
            throw new NullPointerException("symbol");
		if (name.trim().length()<=0)
			throw new IllegalArgumentException ("name is empty");
		if (symbol.trim().length()<=0)
			throw new IllegalArgumentException ("symbol is empty");
    }
    

    /**
     * Equality is based on the symbol. For mono multiples of a same base unit,
     * units can follow folowing forms : <ul> <li>coeff x BaseUnit,
     * symbol=unitSymbol</li> <li>coeff x BaseUnit, symbol=prefixSymbol+unitSymbol</li>
     * </ul>
     */
    public abstract boolean equals (Object o);

    /**
     * Derive from <code>equals</code> must derive hashcode
     */
    public abstract int hashCode ();

    public abstract boolean isNamed();
    
    public abstract String getName();

    public abstract String getSymbol();

    abstract Factors getBaseFactorsImpl();

    abstract BigDecimal getBaseCoeffImpl();

    // get base factors, with optimization to compute only once.
    public Factors getBaseFactors () {
    	// FIXME : thead-safe ?
		if(cachedBaseFactors==null) cachedBaseFactors = getBaseFactorsImpl();
		return cachedBaseFactors;
	}

    // get base coeff, with optimization to compute only once.
    public BigDecimal getBaseCoeff () {
    	// FIXME : thead-safe ?
		if(cachedBaseCoeff==null) cachedBaseCoeff = getBaseCoeffImpl();
		return cachedBaseCoeff;
	}

    abstract Factors getNamedFactors();

    abstract BigDecimal getNamedCoeff();
    
    public abstract Prefix getUnscaledPrefix() ;

    public abstract Unit getUnscaledUnit() ;
    
    /**
     * Only base factors are compared and coefficients are ignored, so two units with the same base
     * factors but coefficients 1000 and 1 count as homogeneous.
     */
    public boolean isHomogeneous (Unit u) {
        // optimization
        if (this == u)
            return true;

        Factors thisBaseFactors = getBaseFactors();
        Factors uBaseFactors = u.getBaseFactors();
        return thisBaseFactors.equals(uBaseFactors);
        // TODO : should i also compare coefficients ?
    }


    public abstract boolean isDimensionLess();

    public abstract boolean isBaseUnit();

    /**
     * Divides 1 by the named coefficient, so 1000 becomes 0.001, and passes each named factor to
     * addFactor with power -1. A dimensionless unit skips the factor step and keeps only the
     * inverted coefficient.
     */
    public Unit invert() {
        BigDecimal thisCoeff = getNamedCoeff();
        BigDecimal resultCoeff = BigDecimal.ONE.divide(thisCoeff,MATHCONTEXT);

        if (isDimensionLess()) {
            return new DimensionlessUnit(resultCoeff);
        }

        Factors resultFactors = new Factors();
        for (Iterator it = getNamedFactors().getFactors().iterator(); it.hasNext();) {
            Factor f = (Factor) it.next();
            resultFactors.addFactor(f, Rational.ONE.neg());
        }
        // TODO : nicer : name=1/unit, symbol=1/unit
        if(isNamed()) {
            String name = "per " + getName();
            String symbol = "1/" + getSymbol();
            return buildUnit(resultCoeff,resultFactors);
        }
        return buildUnit(resultCoeff,resultFactors);
    }

    /**
     * Zero returns DIMENSIONLESS directly. A positive power raises the coefficient exactly, and a
     * negative one computes 1/coeff^|power| in DECIMAL128, so coefficient 1000 with power -2 gives
     * 0.000001. Factor powers are scaled by the same integer.
     */
    public Unit pow(int power) {
        if (power == 0)
            return DIMENSIONLESS;

        BigDecimal resultCoeff = getNamedCoeff();
        if(power>0)
        	resultCoeff = resultCoeff.pow(power);
        else if (power<0)
        	resultCoeff = BigDecimal.ONE.divide(resultCoeff.pow(-power),MATHCONTEXT);
        else throw new IllegalStateException("Power 0 factor");

        Factors resultFactors = new Factors();
        resultFactors.addFactors(getNamedFactors(), new Rational(power));
        return buildUnit(resultCoeff, resultFactors);
    }

    /**
     * Integer exponents take the exact path of pow(int). Fractional exponents go through Math.pow
     * on doubles, with the exponent narrowed to float, so the coefficient keeps only double
     * precision: coefficient 100 with power 1/2 gives 10, and with -1/2 gives 0.1.
     */
    public Unit pow(Rational power) {
        if (power.isZero())
            return DIMENSIONLESS;
        
        BigDecimal resultCoeff = getNamedCoeff();
        if (power.isInteger()) 
        {
        	if (power.signum() > 0) resultCoeff = resultCoeff.pow(power.asInteger());
        	else if (power.signum()<0) resultCoeff = BigDecimal.ONE.divide(resultCoeff.pow(-power.asInteger()), MATHCONTEXT);
        }
        else
        {
        	if (power.signum() > 0) resultCoeff = new BigDecimal(Math.pow(resultCoeff.doubleValue(),power.floatValue()),MATHCONTEXT);
        	else if (power.signum()<0) resultCoeff = BigDecimal.ONE.divide(new BigDecimal(Math.pow(resultCoeff.doubleValue(),-power.floatValue()),MATHCONTEXT), MATHCONTEXT);
        }
        
        Factors resultFactors = new Factors();
        resultFactors.addFactors(getNamedFactors(), power);
        return buildUnit(resultCoeff, resultFactors);
    }


    /**
     * Adds the other unit's factors with power -1 when dividing, and multiplies or divides the
     * coefficients. Factors that share an unscaled unit are then merged: each prefix is moved into
     * the coefficient and the unscaled unit keeps the summed power. Example km/m with coefficients
     * 1 and a km prefix of power10 3: km is kept, m then matches it, the coefficient gains
     * 10^(3*1), the powers cancel, and the result is a DimensionlessUnit of 1000.
     */
    private Unit multDivideImpl(Unit u, boolean mult) {
        Factors thisFactors = getNamedFactors();
        Factors otherFactors = u.getNamedFactors();
        Factors resultFactors = new Factors();
        resultFactors.addFactors(thisFactors,Rational.ONE);
        resultFactors.addFactors(otherFactors,mult?Rational.ONE:Rational.ONE.neg());

        BigDecimal thisCoeff = getNamedCoeff();
        BigDecimal otherCoeff = u.getNamedCoeff();
        BigDecimal resultCoeff = thisCoeff;
        resultCoeff = mult ? thisCoeff.multiply(otherCoeff) : thisCoeff.divide(otherCoeff, MATHCONTEXT);

        // detect factors that have the same unscaled unit and factorize them
        // algorithm complexity : n*(n-1)/2 with n = the number of basic factors of the units
        Factors factorizedFactors = new Factors();
        BigDecimal factorizedCoeff = resultCoeff;
        // Each factor either merges into the one existing entry with the same unscaled unit or is
        // appended unchanged, so the loop keeps at most one entry per unscaled unit.
        for (Iterator it1 = resultFactors.getFactors().iterator(); it1.hasNext();) {
            Factor f1 = (Factor) it1.next();
            Unit u1 = f1.getUnit();
            Rational pow1 = f1.getPower();
				boolean found=false;
            for (Iterator it2 = factorizedFactors.getFactors().iterator(); it2.hasNext();) {
                Factor f2 = (Factor) it2.next();
                Unit u2 = f2.getUnit();
                Rational pow2 = f2.getPower();
                if (u1.getUnscaledUnit().equals(u2.getUnscaledUnit())) {
                    Unit unscaledUnit = u1.getUnscaledUnit();
						  if(pow1.isInteger()) 
						  {
                    	// movePointRight shifts the decimal point exactly by power10 times the
                    	// integer power; a negative product shifts it left, so power10 -3 at power
                    	// 2 moves it 6 places left.
                    	factorizedCoeff = factorizedCoeff.movePointRight(u1.getUnscaledPrefix().getPower10() * pow1.asInteger());
                    }
                    else
                    {
                    	// A fractional power multiplies by 10^(p*exponent).
                    	factorizedCoeff = factorizedCoeff.multiply(
                    			new BigDecimal(JMath.pow10(u1.getUnscaledPrefix().getPower10() * pow1.floatValue())),
                    			MATHCONTEXT);
                    }
						  if(pow2.isInteger()) 
						  {
                    	factorizedCoeff = factorizedCoeff.movePointRight(u2.getUnscaledPrefix().getPower10() * pow2.asInteger());
                    }
						  else
						  {
                    	factorizedCoeff = factorizedCoeff.multiply(
                    			new BigDecimal(JMath.pow10(u2.getUnscaledPrefix().getPower10() * pow2.floatValue())),
                    			MATHCONTEXT);
						  }
                    // Removing f2 changes the collection being iterated, and the break right after
                    // means the iterator is never advanced over it again.
                    factorizedFactors.removeFactor(f2);
                    Rational pow = pow1.plus(pow2);
                    // A summed power of zero, as in m times 1/m, drops the unit instead of keeping
                    // a power-0 entry.
                    if (!pow.isZero())
                        factorizedFactors.addFactor(new Factor(unscaledUnit,pow),Rational.ONE);
					     found=true;
						  break;
                }
            }
            if(!found)
            	// add existing factors
				  factorizedFactors.addFactor(f1,Rational.ONE);
        }

        // FIXME : ensure coeff normalisated ?
        return buildUnit(factorizedCoeff, factorizedFactors);
    }

    public Unit multiply(Unit u) {
        return multDivideImpl(u,true);
    }

    public Unit divide(Unit u) {
        return multDivideImpl(u,false);
    }

    public abstract String toString();

    /**
     * With no factors, a coefficient equal to 1 by compareTo gives DIMENSIONLESS and any other
     * gives a new DimensionlessUnit. A single factor at power 1 with coefficient 1 returns that
     * factor's own unit, so the registered m comes back rather than a copy. Anything else becomes
     * a DerivedUnit.
     */
    static Unit buildUnit(BigDecimal coef, Factors factors) {
        if(factors.isEmpty()) {
            if (coef.compareTo(new BigDecimal("1")) == 0)
                return DIMENSIONLESS; // those units are dimensionless
            else
                return new DimensionlessUnit (coef);
        }
        if (factors.getFactors().size()==1) {
            Factor f = (Factor)factors.getFactors().iterator().next();
            Unit unit = f.getUnit();
            // must have same coefficient
            Rational power = f.getPower();
            if (power.isOne() && coef.compareTo(new BigDecimal("1")) == 0) {
                return unit;
            }
        }
        return new DerivedUnit(coef,factors);
    }
}
