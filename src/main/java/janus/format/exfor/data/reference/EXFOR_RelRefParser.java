/*
 * Parses a related-reference code string of comma-separated fields into an EXFOR_RelatedReference.
 * The first field must be a related-reference code known to the dictionary, the second an optional
 * combined accession and subaccession number, and the third an optional author. Everything after
 * that is rejoined with commas and parsed as a reference by EXFOR_ReferenceParser.parse. Any
 * malformed field raises an EXFOR_Exception.
 */
package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.references.RelatedReferenceCode;
import janus.format.exfor.EXFOR_Exception;

import org.brametro.tools.StringToolbox;

public class EXFOR_RelRefParser {
	private EXFOR_RelRefParser() {
	}

	public static EXFOR_RelatedReference parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		String errorMessageProlog = "Bad Related Reference coding";
		// A comma followed by a blank is rejected before splitting.
		if (exforString.indexOf(", ") >= 0) {
			throw new EXFOR_Exception("[REL-REF] : embedded blanks in code(s)", exforString);
		}
		String[] parts = StringToolbox.split(exforString, ',', true);
		// Only 5 to 11 comma-separated fields are accepted.
		if (parts.length <= 4 || parts.length > 11) {
			throw new EXFOR_Exception(errorMessageProlog, exforString);
		}
		RelatedReferenceCode code = parseCode(dicProvider, parts[0]);
		String accessionNumber = null;
		Integer subaccessionNumber = null;
		// An 8-character field holds a 5-character accession number and a 3-digit subaccession,
		// e.g. "12345002" gives "12345" and 2; non-digits in the last three characters make
		// parseInt throw NumberFormatException.
		if (parts[1].length() == 8) {
			accessionNumber = parts[1].substring(0, 5);
			subaccessionNumber = new Integer(Integer.parseInt(parts[1].substring(5)));
			char centerIdentification = accessionNumber.charAt(0);
			if ((centerIdentification < '0' || centerIdentification > '9')
					&& (centerIdentification < 'A' || centerIdentification > 'Z')) {
				throw new EXFOR_Exception("Accession number should start with a digit or an uppercase letter",
						"Starts with " + centerIdentification);
			}
			// Characters 2 to 5 are accumulated as a decimal number, e.g. "A0123" gives 123; the
			// values 0000 and 9999 are refused.
			int centerAssignedEntryNumber = 0;
			for (int i = 0; i < 4; i++) {
				char ch = accessionNumber.charAt(i + 1);
				if (ch < '0' || ch > '9') {
					throw new EXFOR_Exception("Bad accession number", "Contains " + ch);
				}
				centerAssignedEntryNumber *= 10;
				centerAssignedEntryNumber += ch - '0';
			}
			if (centerAssignedEntryNumber == 0 || centerAssignedEntryNumber == 9999) {
				throw new EXFOR_Exception("Bad accession number", accessionNumber);
			}
		} else if (parts[1].length() != 0) {
			throw new EXFOR_Exception("Invalid Subaccession# field (length)", parts[1].length());
		}
		String author = parts[2].length() > 0 ? parts[2] : null;
		// Rejoining restores commas inside the reference, e.g. fields "X", "", "AUTH", "J", "PR",
		// "12", "1990" yield "J,PR,12,1990".
		String referenceStr = StringToolbox.join(",", parts, 3, parts.length);
		EXFOR_AbstractReference reference;
		try {
			reference = EXFOR_ReferenceParser.parse(dicProvider, referenceStr);
		} catch (EXFOR_Exception e) {
			// The inner failure is kept as the cause, under the common prolog message.
			throw new EXFOR_Exception(errorMessageProlog, referenceStr, e);
		}
		return new EXFOR_RelatedReference(exforString, code, accessionNumber, subaccessionNumber, author, reference);
	}

	/**
	 * Looks the code up in the dictionary's related-reference codes, throwing for a code the
	 * dictionary does not contain.
	 */
	public static RelatedReferenceCode parseCode(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if (dicProvider.getRelatedReferenceCodes().containsKey(codeStr)) {
			return dicProvider.getRelatedReferenceCodes().getRelatedReferenceCode(codeStr);
		} else {
			throw new EXFOR_Exception("Unknown Related Reference code", codeStr);
		}
	}
}
