/*
 * Keeps the registry of known units, which is filled once from the janus.math.units.units resource
 * bundle when the singleton is first requested, and parses unit expressions against it. Base and
 * derived definitions are registered, together with their prefixed variants, into symbol and name
 * maps, and each prefix is recorded as allowed for its unscaled unit. Parsing is recursive
 * descent: extractFactorsMultDivide handles * and /, extractFactorsExponent handles ^ with
 * rational exponents, and extractFactorsSymbol handles brackets and longest-match symbols. Each
 * step returns the factors it read and the index it reached, and an unchanged index means nothing
 * was consumed.
 */
package janus.math.units;

import janus.math.Rational;
import janus.math.bd.BigDecimal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class Units {
    private final static Logger logger = Logger.getLogger(Units.class); 
    
    /**
     * '-' counts as an operator because exponents such as ^-1 may be negative.
     */
    public static boolean isUnitOperator(char ch) {
        return
        (ch=='*') ||
        (ch=='/') ||
        (ch=='-') ||
        (ch=='^') ||
        (ch=='(') ||
        (ch==')');
    }

    /**
     * Besides letters, the accepted set includes both micro code points, 181 and 956, which the
     * lookups below fold together.
     */
    public static boolean isUnitCharacter(char ch) {
        return
        	Character.isLetter(ch) ||
        	(ch == '\'') ||
        	(ch == '"') ||
        	(ch == '\ufffd') ||
        	(ch == 'µ') || // 181
        	(ch == 'μ') || // 956
        	(ch == '\ufffd') ||
        	(ch == '%') ||
        	(ch == '\ufffd') ||
        	(ch == '°') || // 176
        	(ch == '\ufffd') ||
        	(ch == 'Å') ;
    }

    private Units() {
    	loadResource();
    }

    private static Units instance;

    /**
     * The instance is created lazily on the first call, and its constructor loads every
     * definition, so later lookups see the full registry.
     */
    public static Units getInstance() {
        if (instance == null) {
            instance = new Units();
        }

        return instance;
    }

		

    /**
     * The micro sign (181) is folded to Greek mu (956) the same way register stores keys, so
     * either spelling finds the same unit; any other unknown symbol raises
     * IllegalArgumentException.
     */
    public Unit getFromSymbol(String symbol) {
    	// HACK : otherwise could not use micro1 and micro2 directly
    	symbol=symbol.replace('µ','μ');
        if(m_unitsSymbolsMap.containsKey(symbol)) {
            return (Unit)m_unitsSymbolsMap.get(symbol);
        } else {
            throw new IllegalArgumentException("Unknown unit [" + symbol + "]");
        }
    }

    //--------------------------------------------------------------------------
    private Map m_unitsNamesMap = new HashMap();
    /**
     * Keys are symbols after micro folding, and registration rejects a symbol that already exists.
     */
    private Map m_unitsSymbolsMap = new HashMap();
    /**
     * Maps an unscaled unit to the SortedSet of prefixes registered for it.
     */
    private Map unitsAllowedPrefixes = new HashMap();

    //-------------------------------------------------------------------------- load ressource
    private void loadResource() {
        // A missing bundle is caught and leaves the registry empty, so getFromSymbol then fails
        // for every symbol.
        try {
            ResourceBundle bundle = ResourceBundle.getBundle("janus.math.units.units");
            // Sorting puts every base.* key before any derived.* key and runs derived keys
            // alphabetically, so a derived factor string can only resolve symbols registered
            // before it.
            SortedSet keys=new TreeSet(Collections.list(bundle.getKeys()));
            Iterator it = keys.iterator();
            while(it.hasNext()) {
                String key=(String)it.next();
                if(key.startsWith("base.")) {
                    String symbol=key.substring("base.".length());
                    String definition=bundle.getString(key);
						  logger.debug("register "+key);
                    registerBaseUnit(symbol, definition);
                } else if(key.startsWith("derived.")) {
                    String symbol=key.substring("derived.".length());
                    String definition=bundle.getString(key);
						  logger.debug("register "+key);
                    registerDerivedUnit(symbol, definition);
                } else {
                    // Any key without one of the two known prefixes aborts loading with a
                    // RuntimeException.
                    throw new RuntimeException("Unexpected key ["+key+"]");
                }
            }
        }   catch (MissingResourceException e) {
            // No units.properties ? 
        }
    }

    /**
     *
     * @param symbol error is thrown if symbol already exists
     * @param definition
     * extracted definition. Raise an error is definition is not well formed
     *
     * <ul>
     * <li> some units are not coherent, such as °C </li>
     * </ul>
     *
     * @return the unit that has been registered
     */
    public Unit registerBaseUnit(String symbol, String definition) {
        // The definition is "name" or "name,prefixes": the first comma token is the trimmed name
        // and the second goes to Prefix.parsePrefixes. An empty definition yields no tokens and is
        // rejected.
        String name=null;
		Prefix[] prefixes = new Prefix[0];
        // naive, split definition by ','
        StringTokenizer st = new StringTokenizer(definition, ",");
        int iToken=0;
        while(st.hasMoreTokens()) {
            switch (iToken) {
                case 0 :
                    // TODO : must protect from illegal truncation
                    name=st.nextToken().trim();
                    break;                    
                case 1 :
                	prefixes=Prefix.parsePrefixes(st.nextToken());
                	break;
			}
            iToken++;
        }
        if (iToken<1) throw new RuntimeException("name must be specified for ["+symbol+"]");

        Unit baseUnit = new BaseUnit(name, symbol);
        register(baseUnit, prefixes);
        return baseUnit;
    }

    /**
     *
     * @param symbol error is thrown if symbol already exists
     * @param definition
     * extracted definition. Raise an error is definition is not well formed
     *
     * <ul>
     * <li> some units are not coherent, such as °C </li>
     * </ul>
     *
     * @return the register unit
     */
	public Unit registerDerivedUnit(String symbol, String definition) {
		// The definition holds a name, a coefficient, a factor expression and optional prefixes,
		// separated by commas; "name,0.001,m^3" gives coefficient 0.001 over factors m^3. Missing
		// tokens are reported in order, name first.
		String name=null;
		String coeffStr=null;
		String factorsStr=null;
		Prefix[] prefixes = new Prefix[0];

		// naive, split definition by ','
		// TODO : must ensure that coefficient (which may be a rational expression of scientific notation), does not contain ','
		StringTokenizer st = new StringTokenizer(definition, ",");
		int iToken=0;
		while(st.hasMoreTokens()) {
			switch (iToken) {
				case 0 :
					name=st.nextToken().trim();
					break;
				case 1 :
					coeffStr=st.nextToken().trim();
					break;
				case 2 :
					factorsStr=st.nextToken().trim();
					break;
				case 3 :
					prefixes=Prefix.parsePrefixes(st.nextToken());
					break;
			}
			iToken++;
		}
		if (iToken<1) throw new RuntimeException("name must be specified for ["+symbol+"]");
		if (iToken<2) throw new RuntimeException("coefficient must be specified for ["+symbol+"]");
		if (iToken<3) throw new RuntimeException("factors must be specified for ["+symbol+"]");

		BigDecimal coeff;

		// A coefficient that BigDecimal cannot parse is rethrown as a RuntimeException naming the
		// text and the symbol.
		try {coeff=new BigDecimal(coeffStr);} catch(NumberFormatException e) {
			throw new RuntimeException("Bad coefficient ["+coeffStr+"] defining ["+symbol+"]");
		}

		// A null factors object or a partly parsed expression is rejected.
		ParseFactors pr=extractFactors(factorsStr);
		// The whole factor string must be consumed: "m*" stops before the trailing '*', so the end
		// index falls short and the definition fails.
		if (pr.factors==null || pr.iStr != factorsStr.length())
			throw new RuntimeException("Cannot parse factors [" + factorsStr+ "] defining ["+symbol+"]");

		Unit derivedUnit = new NamedUnit(name, symbol, coeff, pr.factors);
        register(derivedUnit, prefixes);
        return derivedUnit;
    }


    // register prefix symbols like _kilo and _milli
    private void register(Unit u, Prefix[] prefixes) {
		// The unprefixed unit is registered first. Each prefix then produces a scaled unit, which
		// is registered under its own symbol and recorded as allowed for the unprefixed one.
		register(u);

		 for(int i=0;i<prefixes.length;i++) {
			 Unit scaledUnit=prefixes[i].unit(u);
			 register(scaledUnit);
			 registerScaledUnit(u,prefixes[i]);
		 }
	}

	/**
	 * A symbol that is already present aborts with a RuntimeException. The names map keeps the
	 * first unit registered under a name, so a later unit with the same name can be reached only
	 * by symbol.
	 */
	private void register(Unit u) {
		// check whether u already exists
		if(m_unitsSymbolsMap.containsKey(u.getSymbol())) {
			throw new RuntimeException("Unit ["+u.getSymbol()+"] already registered");
		}
		// TODO : really ? better generate exceptions ?
		// protection against some unicode bugs
		String safeSymbol=u.getSymbol();
		safeSymbol=safeSymbol.replace('µ','μ'); // replace micro.1 by micro.2
		m_unitsSymbolsMap.put(safeSymbol, u);

		if(!m_unitsNamesMap.containsKey(u.getName()))
		  m_unitsNamesMap.put(u.getName(), u);
	}


    /**
     * Holds a parsed exponent and the index just past it.
     */
    private static class ParseRational {
        Rational i;
        int iStr;
        public ParseRational (Rational i, int iStr) {
            this.i=i;
            this.iStr=iStr;
        }
    }


    public static class ParseUnit {
        Unit unit;
        int unitStrLength;
    }

    /**
     * Succeeds only when the whole string parses, and builds the unit with coefficient 1: "m"
     * returns the registered m itself and "m/s" gives a DerivedUnit. Otherwise unit is null and
     * the length is 0.
     */
    public ParseUnit extractUnit(String str) {
        ParseUnit result = new ParseUnit();
        ParseFactors pr = extractFactors(str);
        if(pr.factors == null || pr.iStr != str.length()) {
            // not resolved
            result.unit = null;
            result.unitStrLength = 0;            
        } else {
            Factors factors = pr.factors;
            result.unit = Unit.buildUnit(BigDecimal.ONE, factors);
            result.unitStrLength = pr.iStr;
        }

        return result;
    }
    
    private static class ParseFactors {
        Factors factors;
        int iStr;

        public ParseFactors(Unit u, int iStr) {
            this(new Factors(new Factor(u, 1)),iStr);
        }

        public ParseFactors(Factor factor, int iStr) {
            this(new Factors(factor),iStr);
        }

        public ParseFactors(Factors factors, int iStr) {
            this.factors=factors;
            this.iStr=iStr;
        }

        public ParseFactors(int iStr) {
            this(new Factors(),iStr);
        }
    }
    
    private ParseFactors extractFactors(String str) {
        return extractFactorsMultDivide(str, 0);
    }

    /**
     * Reads one exponent term and then folds further terms from left to right, adding each
     * divisor's factors with power -1. "m/s^2" gives m^1 and s^-2 because ^ is read inside the
     * term. An operator with no operand after it returns what was parsed so far, with the index
     * still on the operator.
     */
    private ParseFactors extractFactorsMultDivide(String str, int iStr) {
        ParseFactors lhs = extractFactorsExponent(str,iStr);
        // If the first term consumed nothing, no operator is tried and the returned index equals
        // the start.
        boolean need_more = lhs.iStr>iStr;
        iStr = lhs.iStr;
        ParseFactors rhs, r;
        while(iStr < str.length() && need_more) {
            switch(str.charAt(iStr)) {
                case '*' :
                    iStr++;
                    rhs = extractFactorsExponent(str, iStr);
                    if(rhs.iStr == iStr) return lhs; else iStr = rhs.iStr;
                    r = new ParseFactors(iStr);
                    r.factors.addFactors(lhs.factors, Rational.ONE);
                    r.factors.addFactors(rhs.factors, Rational.ONE);
                    lhs = r;
                    break;

                case '/' :
                    iStr++;
                    // Division binds like multiplication, left to right: "a/b/c" parses as (a/b)/c.
                    rhs = extractFactorsExponent(str, iStr);
                    if(rhs.iStr == iStr) return lhs; else iStr = rhs.iStr;
                    r = new ParseFactors(iStr);
                    r.factors.addFactors(lhs.factors, Rational.ONE);
                    r.factors.addFactors(rhs.factors, Rational.ONE.neg());
                    lhs = r;
                    break;

                default :
                    need_more = false;
                    break;
           }
        }
        return lhs;
    }

    /**
     * The base is one symbol or bracketed group. Each following ^ re-adds the accumulated factors
     * scaled by the parsed rational, the same call pow uses for a unit's factors, so "(m/s)^2"
     * gives m^2 and s^-2.
     */
    private ParseFactors extractFactorsExponent(String str, int iStr) {
        ParseFactors lhs = new ParseFactors(iStr);
        ParseFactors op = extractFactorsSymbol(str, iStr);
        // When no base is found, empty factors are returned at the start index, which callers
        // treat as failure.
        if(op.iStr <= iStr) return lhs;

        lhs.factors.addFactors(op.factors, Rational.ONE);
        lhs.iStr = op.iStr;
        iStr = lhs.iStr;

        boolean need_more = true;
        ParseRational rhs;
        ParseFactors r;
        while(iStr < str.length() && need_more) {
            switch(str.charAt(iStr)) {
                case '^' :
                    iStr++;
                    rhs = extractFactorsRational(str, iStr);
                    if(rhs.iStr == iStr) return lhs; else iStr = rhs.iStr;
                    r = new ParseFactors(iStr);
                    r.factors.addFactors(lhs.factors, rhs.i);
                    lhs = r;
                    break;

                default :
                    need_more = false;
                    break;
           }
        }

        return lhs;
    }

    private ParseFactors extractFactorsSymbol(String str, int iStr) {
        { // check for brackets
        	// An opening bracket parses a nested expression. If no closing bracket follows, the
        	// index goes back to the '(' and ordinary symbol matching is tried from there.
        	if (iStr<str.length() && str.charAt(iStr)=='(') {
        		int save=iStr;
        		iStr++;
                ParseFactors result=extractFactorsMultDivide(str, iStr);
        		iStr = result.iStr;
        		if (iStr<str.length() && str.charAt(iStr)==')') {
        			// Advancing past ')' lets the caller continue after the group.
        			result.iStr++;
                	return result;
        		} else {
        			iStr=save;
        		}
        	} 
        }
        
        // try to find substring
        for(int testLength = str.length() - iStr; testLength > 0; testLength--) {
            String testStr = str.substring(iStr, iStr + testLength);
            // protection against some unicode bugs
            testStr=testStr.replace('µ','μ'); // replace micro.1 by micro.2

            if(m_unitsSymbolsMap.containsKey(testStr)) {
                // found unit
                return new ParseFactors((Unit)m_unitsSymbolsMap.get(testStr), iStr + testLength);
            }

        }

        // cheat for value without unit
        // this cheat, helps to parse decimal value
        if(iStr==0 && iStr<str.length() && str.charAt(iStr)=='1') {
            // dimensionless factor found            
            return new ParseFactors(iStr+1);
        } else {
            // Reached when nothing matched. The one exception is index 0, where a leading '1' that
            // matched no symbol is consumed above as an empty factor set, so "1/s" parses to s^-1;
            // a '1' later in the string is not accepted, and the unchanged index here signals
            // failure.
            return new ParseFactors(iStr);
        }
    }

    /**
     * Reads a run of digits and '-' as the numerator, then a denominator if a '/' follows and
     * digits come after it, so "-1/2" gives -1/2. If no digits follow the '/', only the numerator
     * is returned, with the index left on the '/'. As a result "m^2/s" divides by s, while "m^2/3"
     * reads the exponent 2/3.
     */
    private ParseRational extractFactorsRational(String str, int iStr) {
        int skip = 0;

        // extract numerator
        for(skip=iStr; skip < str.length()
                && ((Character.isDigit(str.charAt(skip))) || (str.charAt(skip)=='-'))
        ; skip++) {}

        // With no numerator characters, zero is returned at the same index, which
        // extractFactorsExponent treats as no exponent.
        if(skip == iStr) return new ParseRational(Rational.ZERO, iStr);
        int num = Integer.parseInt(str.substring(iStr, skip));
        int iEndNum = skip;

        if(skip < str.length() && str.charAt(skip) == '/') {
            skip++;
            int beginDenom=skip;

            // extract denominator
            for(; skip < str.length()
                    && ((Character.isDigit(str.charAt(skip))) || (str.charAt(skip)=='-'))
            ; skip++) {}

            if(beginDenom<skip) {
                int denom = Integer.parseInt(str.substring(beginDenom, skip));
                return new ParseRational(new Rational(num,denom),skip);
            }
        }

        return new ParseRational(new Rational(num),iEndNum);

    }

    // TODO : some units do'nt allow to add prefix
    private void registerScaledUnit(Unit unscaledUnit, Prefix prefix) {
	    // Reuses the unit's existing set or starts a new one; a TreeSet without a comparator
	    // orders prefixes by their natural ordering.
	    SortedSet allowedPrefixes;
        if(unitsAllowedPrefixes.containsKey(unscaledUnit)) {
            allowedPrefixes=(SortedSet)unitsAllowedPrefixes.get(unscaledUnit);
        } else {
        	allowedPrefixes=new TreeSet();
        }
       

		  allowedPrefixes.add(prefix);
        unitsAllowedPrefixes.put(unscaledUnit,allowedPrefixes);
    }

	// FIXME : soupcon de cheat a supprimer : ajout systematiquement empty prefix
    public SortedSet getAllowedPrefixes(Unit unscaledUnit) {
        // The result always includes Prefix.EMPTY. For a unit with recorded prefixes, EMPTY is
        // added to the stored set itself and stays there; any other unit gets a fresh set on each
        // call.
        SortedSet result;

        if(unitsAllowedPrefixes.containsKey(unscaledUnit)) {
            result=(SortedSet)unitsAllowedPrefixes.get(unscaledUnit);
        } else {
            result=new TreeSet();
        }
        
        result.add(Prefix.EMPTY);
        return result;
    }
}
