/*
 * Turns one CINDA reference, given as a type character and a reference string, into a typed
 * reference object that carries the supplied reference date. The public parse method first checks
 * the character against the provider's reference-type dictionary and then dispatches. Types '0'
 * and '4' get the EXFOR format checks, '3' gets a longest-prefix lookup in the data-library code
 * dictionary, and every other known type goes to the shared dictionary reference parser. Failures
 * surface as CINDA_Exception.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.references.AbstractDicReference;
import janus.data.references.DicReferenceParser;
import janus.data.references.DicReferenceParsingException;
import janus.format.cinda.CINDA_Exception;

public class CINDA_ReferenceParser {

	/**
     * Empty private constructor - utility class
     */
    private CINDA_ReferenceParser() {
    }

	public static CINDA_Reference parse(ArcDicProvider dicProvider, char referenceTypeChar, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		// The character is looked up as a one-character string key, so an unknown type fails here
		// before any dispatch and every branch below receives a resolved ReferenceType.
		if (!dicProvider.getReferenceTypes().containsKey(String.valueOf(referenceTypeChar))) {
			throw new CINDA_Exception("Unexpected referenceType ["+referenceTypeChar+"]");
		}
		ReferenceType referenceType=dicProvider.getReferenceTypes().getReferenceType(String.valueOf(referenceTypeChar));
		switch (referenceTypeChar) {
			case '0' :
			case '4' :
				return parseEXFOR(dicProvider, referenceType, referenceString, refDate);
			case '3' :
				return parseDataLibrary(dicProvider, referenceType, referenceString, refDate);
			default :
				return parseDic(dicProvider, referenceType, referenceString, refDate);
		}
	}
	
	private static CINDA_ReferenceDataLibrary parseDataLibrary(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		DicNewDataLibrariesCindaCodes dicNewDataLibrariesCindaCodes=dicProvider.getNewDataLibrariesCindaCodes();
		int iEnd=referenceString.length();
		String dataLibraryKey=referenceString.substring(0, iEnd);
        		String versionDatasetPart="";
        		// Finds the longest prefix that is a known library code by dropping one trailing
        		// character per pass, and keeps the dropped tail as the version/dataset part. For
        		// example, with key "ABC" known and input "ABC12", the passes try "ABC1" (tail
        		// "2") and then "ABC" (tail "12"), which matches. The loop stops at a
        		// one-character prefix, so no shorter key is tried.
        		while (iEnd>1 && !dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey)) {
        			iEnd--;
        			dataLibraryKey=referenceString.substring(0, iEnd);
        			versionDatasetPart=referenceString.substring(iEnd);
        		}
        		if (!dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey)) {
        			throw new CINDA_Exception("Unknown Data Library Reference", dataLibraryKey);
        		}
        		NewDataLibraryCindaCode libraryCode=dicNewDataLibrariesCindaCodes.getNewDataLibrariesCindaCodes(dataLibraryKey);
        		// When the whole string is itself a library code, no tail remains, and the part is
        		// passed on as null rather than as an empty string.
        		if (versionDatasetPart.length()<=0) {
        			versionDatasetPart=null;
        		}
        		return new CINDA_ReferenceDataLibrary(referenceType, libraryCode, versionDatasetPart, refDate);
	}
	
	private static CINDA_ReferenceEXFOR parseEXFOR(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		if (!referenceString.startsWith("EXFOR")) {
			throw new CINDA_Exception("EXFOR reference must starts with 'EXFOR'", referenceString);
		}
		// The accepted shapes are "EXFOR" plus five accession characters plus a full stop (11
		// characters), optionally followed by a three-character subaccession (14 characters). For
		// example, "EXFOR12345.002" gives accession "12345" and subaccession 2.
		if (referenceString.length()!=11 && referenceString.length()!=14) {
			throw new CINDA_Exception("Bad EXFOR reference (length)", referenceString);
		}
		if (referenceString.charAt(10)!='.') {
			throw new CINDA_Exception("Bad EXFOR reference (no full stop)", referenceString);
		}
		String accessionNumber=referenceString.substring(5, 10);
		// Only the last four accession characters must be digits; the first one (index 5 of the
		// string) is not checked here.
		for (int i=1; i<5; i++) {
			if (accessionNumber.charAt(i)<'0' || accessionNumber.charAt(i)>'9') {
				throw new CINDA_Exception("EXFOR reference : bad accession number", referenceString);
			}
		}
		Integer subaccessionNumber=null;
		if (referenceString.length()==14) {
			try {
			subaccessionNumber=new Integer(referenceString.substring(11));
			} catch (NumberFormatException e) {
				throw new CINDA_Exception("EXFOR reference : bad subaccession number", referenceString);
			}
			// Subaccession 001 is rejected outright, whatever the accession.
			if (subaccessionNumber.intValue()==1) {
				throw new CINDA_Exception("EXFOR reference : subaccession number is 001", referenceString);
			}
		}
		// An unassigned accession may carry only subaccession 000 or none, while an assigned one
		// may not use 000; together these make 000 valid only with ACC_UNASSIGNED.
		if (accessionNumber.equals(CINDA_ReferenceEXFOR.ACC_UNASSIGNED) && subaccessionNumber!=null && subaccessionNumber.intValue()!=0) {
			throw new CINDA_Exception("EXFOR reference : subaccession number must be 000 or blanks", referenceString);
		}
		if (!accessionNumber.equals(CINDA_ReferenceEXFOR.ACC_UNASSIGNED) && subaccessionNumber!=null && subaccessionNumber.intValue()==0) {
			throw new CINDA_Exception("EXFOR reference : subaccession number is 000", referenceString);
		}
		return new CINDA_ReferenceEXFOR(referenceType, accessionNumber, subaccessionNumber, refDate);
	}
	
	private static CINDA_ReferenceDic parseDic(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		try {
		AbstractDicReference dicRef=DicReferenceParser.parse(dicProvider, referenceType, referenceString);
		return new CINDA_ReferenceDic(dicRef, refDate);
		} catch (DicReferenceParsingException e) {
			// The dictionary parser's message type and detail carry over unchanged into the CINDA
			// exception.
			throw new CINDA_Exception(e.getMessageType(), e.getMessageDetail());
		}
	}

}
