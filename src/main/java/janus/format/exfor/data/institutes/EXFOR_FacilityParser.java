/*
 * Turns a comma-separated facility entry into coded information. If there are exactly two tokens
 * and the second starts with a digit, the pair is read as a facility followed by an institute and
 * returned as an EXFOR_FacilityInstitute. Otherwise every token must be a known facility, and each
 * one is added to an EXFOR_BIBCodedInformation. Lookups go through the dictionary provider and
 * throw EXFOR_Exception on unknown codes.
 */
package janus.format.exfor.data.institutes;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.institutes.FacilityCode;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;

import org.brametro.tools.StringToolbox;

public class EXFOR_FacilityParser {

	public static EXFOR_BIBAbstractCodedInformation parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		EXFOR_BIBCodedInformation result=new EXFOR_BIBCodedInformation(exforString);
		String[] codesStrTokens=StringToolbox.split(exforString, ',', true);
		for (int i=0;i<codesStrTokens.length;i++) codesStrTokens[i]=StringToolbox.trimRight(codesStrTokens[i]);
		// For example, tokens "A" and "1B" take the facility-institute branch, while "A" and "B"
		// are both read as facilities.
		if ((codesStrTokens.length==2)&&(Character.isDigit(codesStrTokens[1].charAt(0)))) {
			// Facility, Institute
			FacilityCode facilityCode=parseFacility(dicProvider, codesStrTokens[0]);
			EXFOR_Facility facility=new EXFOR_Facility(facilityCode);
			InstituteCode instituteCode=EXFOR_InstitutesParser.parseInstitute(dicProvider, codesStrTokens[1]);
			EXFOR_Institute institute=new EXFOR_Institute(instituteCode);
			return new EXFOR_FacilityInstitute(exforString, facility, institute);
		} else {
			for (int i=0;i<codesStrTokens.length;i++) {
				FacilityCode facility=parseFacility(dicProvider, codesStrTokens[i]);
				result.add(new EXFOR_Facility(facility));
			}	
		}
		return result;		
	}

	public static FacilityCode parseFacility(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if(dicProvider.getFacilityCodes().containsKey(codeStr))
			return dicProvider.getFacilityCodes().getFacilityCode(codeStr);
		else
			throw new EXFOR_Exception("Unknown facility", codeStr);		
	}
	
	/**
	 * Performs the same lookup as parseFacility but wraps the result in an EXFOR_Facility.
	 */
	public static EXFOR_Facility parseSimple(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if(dicProvider.getFacilityCodes().containsKey(codeStr)) {
			FacilityCode facility=dicProvider.getFacilityCodes().getFacilityCode(codeStr);
			return new EXFOR_Facility(facility);
		}
		else
			throw new EXFOR_Exception("Unknown facility", codeStr);		
	}
}
