package janus.format.exfor.data.codes;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicIncidentSourceCodes;
import janus.data.dictionaries.codes.IncidentSourceCode;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * This class parses the text within a INC-SOURCE field of a BIB section
 * in the EXFOR format.
 */
public class EXFOR_IncSourceParser {
    
    /**
     * Do not create instances.
     */
    private EXFOR_IncSourceParser() {
    }
    
    /**
	 * Parses the INC-SOURCE coded information.
	 * This method will throw an exception on the first syntax error
	 * encountered.
	 * @param dicProvider dictionary provider
	 * @param exforString EXFOR INC-SOURCE coded information full text
	 * @throws EXFOR_Exception on syntax error
	 */
	public static EXFOR_IncSource parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
	    
	    // monoenergetic photons ?
	    // This special case precedes normal codes, which do not start with 'MPH='
	    if (exforString.startsWith("MPH=(")) {
		    // Only the outer "MPH=(" and the final ')' are stripped. Everything in between is
		    // validated below.
		    if (!exforString.endsWith(")")) 
			    throw new EXFOR_Exception("INC-SOURCE MPH= code must end with ')'", exforString);
		    String sf1sf4Str = exforString.substring("MPH=(".length(), exforString.length() - 1);
		    if (sf1sf4Str.length() <= 0) 
		    	throw new EXFOR_Exception("INC-SOURCE MPH= code empty", exforString);
	    	String[] sf1234Str = sf1sf4Str.split("[(,)]");
	    	// "A(B,C)D" splits into 4 parts and "A(B,C)" into 3, since String.split drops trailing
	    	// empty strings. Extra brackets or commas change the count.
	    	if (sf1234Str.length < 3 || sf1234Str.length > 4)
	    		throw new EXFOR_Exception("INC-SOURCE MPH= reaction coding is incorrect", exforString);
	    	// empty reaction
	    	boolean emptyReaction = true;
	    	for (int i = 0; i < sf1234Str.length; i++) {
	    		if (sf1234Str[i].length() > 0) {
	    			emptyReaction = false;
	    			break;
	    		}
	    	}
	    	if (emptyReaction)
	    		throw new EXFOR_Exception("INC-SOURCE MPH= reaction empty", exforString);
	    	// incorrect reaction coding
	    	StringBuffer sbWellFormedSf1234 = new StringBuffer();
	    	sbWellFormedSf1234.append(sf1234Str[0]);
	    	sbWellFormedSf1234.append('(');
	    	sbWellFormedSf1234.append(sf1234Str[1]);
	    	sbWellFormedSf1234.append(',');
	    	sbWellFormedSf1234.append(sf1234Str[2]);
	    	sbWellFormedSf1234.append(')');
	    	sbWellFormedSf1234.append(sf1234Str.length == 4 ? sf1234Str[3] : "");
	    	// Rebuilding from the parts catches misplaced separators. "A(B,C,D)" splits into 4
	    	// parts but rebuilds as "A(B,C)D", so it is rejected.
	    	if (!sbWellFormedSf1234.toString().equals(sf1sf4Str)) 
	    		throw new EXFOR_Exception("INC-SOURCE MPH= reaction coding is incorrect", exforString);
			EXFOR_IncSource.Source source = new EXFOR_IncSource.MonoenergeticPhotonsSource(sf1sf4Str);
	    	return new EXFOR_IncSource(exforString, source);
	    }
	    
		// usual syntax : a list of tokens separated by commas
		String[] tokens = StringToolbox.split(exforString, ',', true);
		if (tokens.length < 1) 
			throw new EXFOR_Exception("Empty INC-SOURCE code");
		DicIncidentSourceCodes dicIncSources = dicProvider.getIncidentSourceCodes();
		List sourceCodesList = new ArrayList();
		for (int i = 0; i < tokens.length; i++) {
		    // Only trailing blanks are removed, so a leading blank makes the dictionary lookup
		    // fail.
		    String tokenTrimRight = StringToolbox.trimRight(tokens[i]);
			if (!dicIncSources.containsKey(tokenTrimRight)) 
				throw new EXFOR_Exception("Unknown Code", tokenTrimRight);
			IncidentSourceCode sourceCode = dicIncSources.getIncidentSourceCode(tokenTrimRight);
			sourceCodesList.add(sourceCode);
		}
		
		// we must have in this sequence :
		//   - one or several other interaction codes, or
		//   - polarized beam and another interaction code
		// so the polarization code must be first, and if this is the case
		// the other source code must follow
		IncidentSourceCode polns = dicIncSources.getIncidentSourceCode("POLNS");
    	// "POLNS" alone or "POLNS,X" is accepted. "X,POLNS" and "POLNS,X,Y" are rejected.
    	if (sourceCodesList.size() > 1 && sourceCodesList.contains(polns)) {
		    if (sourceCodesList.size() > 2) {
                throw new EXFOR_Exception("With POLNS, other source(s) must be coded on separate record(s)", exforString);
		    }
		    if (!sourceCodesList.get(0).equals(polns)) {
                throw new EXFOR_Exception("Code for the polarized source must follow POLNS", exforString);
		    }
		}
    	
    	// produce EXFOR_IncSource
    	List sourcesList = new ArrayList();
		// Dictionary order is preserved, so POLNS stays first, as EXFOR_IncSource expects.
		for (Iterator it = sourceCodesList.iterator(); it.hasNext(); ) {
			IncidentSourceCode sourceCode = (IncidentSourceCode)it.next();
			EXFOR_IncSource.Source source = new EXFOR_IncSource.Dic19Source(sourceCode);
			sourcesList.add(source);
		}
		return new EXFOR_IncSource(exforString, sourcesList);
	}

}
