/*
 * Parses an EXFOR reference string into a reference object. A string starting with '(' is split by
 * the shared BIB combination parser into operands and operators. Every operator must be '=', and
 * each operand is parsed on its own by parseSimple, with the results wrapped in an
 * EXFOR_MultipleReference. Any other string is a single reference. parseSimple splits off the
 * coded date after the last comma and hands the rest to the dictionary-driven DicReferenceParser.
 */
package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.references.AbstractDicReference;
import janus.data.references.DicReferenceParser;
import janus.data.references.DicReferenceParsingException;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EXFOR_ReferenceParser {
	private EXFOR_ReferenceParser() {
	}

	/**
	 * Pairs a page number with a reference string; the constructor fills page and ref, leaving
	 * pageStr null.
	 */
	private static class PageRef {
		public Integer page;

		public String pageStr;

		public String ref;

		public PageRef(Integer page, String ref) {
			this.page = page;
			this.ref = ref;
		}
	}

	public static EXFOR_AbstractReference parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		// An empty string makes charAt throw StringIndexOutOfBoundsException before any EXFOR
		// check runs.
		if (exforString.charAt(0) == '(') {
			List components = new ArrayList();
			EXFOR_BIBCodeParserSupport.Combination combination = EXFOR_BIBCodeParserSupport.parseCombination(exforString,
					false, 0);
			List list = combination.getOperandsAndOperators();
			Iterator it = list.iterator();
			// The list alternates operand, operator, operand; an operator with no operand after it
			// makes the following it.next() throw NoSuchElementException.
			String firstRef = (String) it.next();
			components.add(parseSimple(dicProvider, firstRef));
			while (it.hasNext()) {
				String operator = (String) it.next();
				if (!operator.equals("=")) {
					throw new EXFOR_Exception("Separator must be '='", exforString);
				}
				String nextRef = (String) it.next();
				components.add(parseSimple(dicProvider, nextRef));
			}
			return new EXFOR_MultipleReference(exforString, components);
		} else {
			return parseSimple(dicProvider, exforString);
		}
	}

	public static EXFOR_Reference parseSimple(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iFirstComma = exforString.indexOf(',');
		int iLastComma = exforString.lastIndexOf(',');
		// This needs at least two commas with text between them: "J,PR,12,1990" gives 7 - 1 = 6
		// and passes, while "J,1990" (0), "J,,1990" (1) or no comma at all (-1 - -1 = 0) are
		// rejected.
		if (iLastComma - iFirstComma < 2) {
			throw new EXFOR_Exception("Cannot find date subfield", exforString);
		}
		// For "J,PR,12,1990" the date is "1990" and the reference passed to the dictionary parser
		// is "J,PR,12".
		String codedDate = exforString.substring(iLastComma + 1);
		String reference = exforString.substring(0, iLastComma);
		EXFOR_ReferenceDate referenceDate = EXFOR_ReferenceDate.parseDate(codedDate);
		try {
			AbstractDicReference dicRef = DicReferenceParser.parse(dicProvider, reference);
			return new EXFOR_Reference(exforString, dicRef, referenceDate);
		} catch (DicReferenceParsingException e) {
			throw new EXFOR_Exception(e.getMessageType(), e.getMessageDetail());
		}
	}
}
