/*
 * Reads a comma-separated list of institute codes, resolves each one through the dictionary
 * provider and collects them in order into an EXFOR_BIBCodedInformation; parseInstitute is also
 * used by EXFOR_FacilityParser.
 */
package janus.format.exfor.data.institutes;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;

import java.util.StringTokenizer;

public class EXFOR_InstitutesParser {

	public static EXFOR_BIBAbstractCodedInformation parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception{
		EXFOR_BIBCodedInformation result=new EXFOR_BIBCodedInformation(exforString);
		// StringTokenizer skips empty tokens between adjacent commas, so only whitespace-only
		// tokens reach the empty check below, and an empty input yields an empty result.
		StringTokenizer st = new StringTokenizer(exforString,",");
		while (st.hasMoreTokens()) {
			String codeStr = st.nextToken();
			codeStr=codeStr.trim();
			if (codeStr.length() <= 0)
				throw new EXFOR_Exception("Empty Institute in codes", exforString);
			result.add(new EXFOR_Institute(parseInstitute(dicProvider, codeStr)));
		}		
		return result;
	}

	public static InstituteCode parseInstitute(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if (dicProvider.getInstituteCodes().containsKey(codeStr)) {
			InstituteCode institut=dicProvider.getInstituteCodes().getInstituteCode(codeStr);
			return institut;
		} else {
			throw new EXFOR_Exception("Unknown Institute", codeStr);
		}
	}		
}
