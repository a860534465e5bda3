/*
 * Turns a coded reference string such as "J,CODE,12,34" into a typed reference object. The String
 * entry point takes the one-character type before the first comma. The char entry point resolves
 * that type through the provider's reference-type dictionary. The ReferenceType entry point then
 * dispatches on the type code to one subfield parser per group of types. Each subfield parser
 * first runs extractTokens, then assigns subfields by their count and parentheses, checks the code
 * against the matching provider dictionary and hands any page subfield to parsePageSubfield. Every
 * failure is raised as DicReferenceParsingException, and no state is kept between calls.
 */
package janus.data.references;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReportCodes;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;

import org.brametro.tools.StringToolbox;

public class DicReferenceParser {

	/**
	 * Mutable pair filled by parsePageSubfield: pageStr is the text before the first '(' and ref
	 * is the text inside the trailing parentheses, or null when there are none.
	 */
	private static class PageRef {
		public String pageStr;
		public String ref;	

		public PageRef(String pageStr, String ref) {
			super();
			this.pageStr = pageStr;
			this.ref = ref;
		}	
	}
	
	/**
	 * Private, so the class is used only through its static parse methods.
	 */
	private DicReferenceParser() {
		super();
	}
	
	/**
	 * Needs the type character at index 0 and the first comma at index 1. A missing comma (index
	 * -1) or an empty string fails before charAt is reached. For "J,CODE,12" the type is 'J' and
	 * "CODE,12" is passed on.
	 */
	public static AbstractDicReference parse(ArcDicProvider dicProvider, String referenceString) 
			throws DicReferenceParsingException {

		int iFirstComma = referenceString.indexOf(',');
		
		if (iFirstComma != 1) {
			throw new DicReferenceParsingException("Cannot find reference type", referenceString);
		}
		
		char referenceTypeChar = referenceString.charAt(0);
		
		String reference = referenceString.substring(iFirstComma + 1);
		
		return DicReferenceParser.parse(dicProvider, referenceTypeChar, reference);
	}

	public static AbstractDicReference parse(ArcDicProvider dicProvider, char referenceTypeChar, String referenceString)
			throws DicReferenceParsingException {

		// The reference-type dictionary is keyed by one-character strings, so the char is turned
		// into a String before the lookup.
		String referenceTypeStr = Character.toString(referenceTypeChar);
		
		// The containsKey test gives an unknown type its own message, with the type string as
		// detail, before getReferenceType is called.
		if (! dicProvider.getReferenceTypes().containsKey(referenceTypeStr)) {
			throw new DicReferenceParsingException("Unknown reference type", referenceTypeStr);				
		}
		
		ReferenceType referenceType = dicProvider.getReferenceTypes().getReferenceType(referenceTypeStr);

		return DicReferenceParser.parse(dicProvider, referenceType, referenceString);
	}

	public static AbstractDicReference parse(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString)
			throws DicReferenceParsingException {
		
		// Types in one case group share a subfield layout and a parser. The ReferenceType itself
		// is passed on, so the result still records which of the grouped types it came from. A
		// code with no case throws with the type's key as detail.
		switch (referenceType.getReferenceTypeCode()) {
   
			case 'P':	// Reports
			case 'R':
			case 'S':
				return parsePRS(referenceType, dicProvider, referenceString);

			case 'J':	// "Journal article"
			case 'K':
				return parseJK(referenceType, dicProvider, referenceString);

			case 'B':	// "Book"
				return parseB(referenceType, dicProvider, referenceString);
			
			case 'A':	// Abstract
			case 'C':	// Conference
				return parseAC(referenceType, dicProvider, referenceString);

			case '0':	// "Data Libraries"
			case '3':
			case '4':
				return parse034(referenceType, dicProvider, referenceString);			

			case 'T':	// "Thesis"
			case 'W':	// Private communication
			case 'X':	// Preprints
				return parseTWX(referenceType, referenceString);
	
			default:
				throw new DicReferenceParsingException(
						"Reference type not parsed", referenceType.getKey());
		}
	}	
	
	
	/**
	 * Data-library references have exactly two subfields: a library code directly followed by its
	 * version or dataset, then a material id.
	 */
	private static AbstractDicReference parse034(ReferenceType referenceType, 
			ArcDicProvider dicProvider, String reference)
			throws DicReferenceParsingException {

		DicNewDataLibrariesCindaCodes dicNewDataLibrariesCindaCodes = 
			dicProvider.getNewDataLibrariesCindaCodes();

		String[] tokens = extractTokens(reference, "Bad Data Library reference coding");
		
		if (tokens.length != 2) {
			throw new DicReferenceParsingException(
					"Bad Data Library reference coding, " + tokens.length + " tokens", reference);				
		}

		// The search starts from the whole first subfield and drops one trailing character per
		// step, so the longest known prefix wins; it stops at one character. Example: for "LIB2"
		// with "LIB" known, "LIB2" fails, iEnd becomes 3 and "LIB" matches, leaving version "2".
		// tokens[0] is the text before the first comma, so reference.substring(0, iEnd) equals
		// tokens[0].substring(0, iEnd) here.
		int iEnd = tokens[0].length();
		String dataLibraryKey = tokens[0];
		
		// shorten the key until it matches a known library code; the rest is the version/dataset
		while (iEnd > 1 && ! dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey) ) {
			iEnd--;
			dataLibraryKey = reference.substring(0, iEnd);
		}

		String versionDatasetPart = tokens[0].substring(iEnd);

		// A first subfield that is itself a known code leaves nothing for the version and fails
		// here. This runs before the code check, so an unknown one-character subfield reports a
		// missing version rather than an unknown code.
		if (versionDatasetPart == null || versionDatasetPart.trim().length() <= 0) {
			throw new DicReferenceParsingException("Missing Data Library version", dataLibraryKey);
		}
		
		if (! dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey) ) {
			throw new DicReferenceParsingException("Unknown Data Library code", dataLibraryKey);				
		}
		
		NewDataLibraryCindaCode dataLibraryCode = 
			dicNewDataLibrariesCindaCodes.getNewDataLibrariesCindaCodes(dataLibraryKey);
		
		if (versionDatasetPart.length() <= 0) {
			versionDatasetPart = null;
		}
		// An empty material id is stored as null.
		String matId = tokens[1];

		return new DicReferenceDataLibrary(reference, referenceType, dataLibraryCode, 
				versionDatasetPart, matId.length() > 0 ? matId : null);
	}


	/**
	 * Accepts code; code,volume; code,volume,(part) or code,volume,page; and
	 * code,volume,(part),page. A parenthesised third subfield is taken as the part and an
	 * unparenthesised one as the page. With four subfields the third must be parenthesised.
	 */
	private static AbstractDicReference parseAC(ReferenceType referenceType, 
			ArcDicProvider dicProvider, String reference)
			throws DicReferenceParsingException {
		
		String errorMessageProlog = "Bad Abstract/Conf reference coding";
		
		String codeStr = null;
		String volume = null;
		String part = null;
		String pagePaperStr = null;
		
		String[] tokens = extractTokens(reference, errorMessageProlog);

		switch (tokens.length) {
			case 1:
				codeStr = tokens[0];
				// With no volume subfield the volume is set to "", so the later length test turns
				// it into null instead of calling length on null.
				volume = "";
				break;
			case 2:
				codeStr = tokens[0];
				volume = tokens[1];
				break;
			case 3:
				codeStr = tokens[0];
				volume = tokens[1];

				// The parentheses are stripped: "(2)" gives part "2", while "()" gives an empty
				// part that is rejected further down.
				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					part = tokens[2].substring(1, tokens[2].length() - 1);
				} else {
					pagePaperStr = tokens[2];
				}
				break;
			case 4:
				codeStr = tokens[0];
				volume = tokens[1];

				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					part = tokens[2].substring(1, tokens[2].length() - 1);
					pagePaperStr = tokens[3];
				} else {
					throw new DicReferenceParsingException(
							errorMessageProlog + ", third subfield (Part) must be enclosed in parenthesis", 
							reference);					
				}
				break;
			default:
				throw new DicReferenceParsingException(
						errorMessageProlog + ", " + tokens.length + " tokens", reference);				
		}
		
		// Checked after the switch, so every accepted layout rejects an empty code.
		if (codeStr.length() <= 0) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield Code", 
					reference);					
		}
		if (part != null && part.length() <= 0) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield (Issue#)", 
					reference);					
		}
		
		// When the code is not a conference code, the journal, report and book dictionaries are
		// checked in that order, so the error names which kind of code was given.
		DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();
		
		if (! dicConferenceCodes.containsKey(codeStr) ) {
			
			DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();
			DicReportCodes dicReportCodes = dicProvider.getReportCodes();
			DicBookCodes dicBookCodes = dicProvider.getBookCodes();

			if (dicJournalCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Abstract/Conf code, but a Journal code", codeStr);				
			}
			if (dicReportCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Abstract/Conf code, but a Report code", codeStr);				
			}
			if (dicBookCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Abstract/Conf code, but a Book code", codeStr);				
			}
			throw new DicReferenceParsingException(
					errorMessageProlog + ", unknown Conference code", codeStr);				
		}
		
		ConferenceCode conferenceCode = dicConferenceCodes.getConferenceCode(codeStr);
		
		String page = null;
		String paper = null;
		if (pagePaperStr != null) {
			PageRef pageRef = parsePageSubfield(pagePaperStr, errorMessageProlog, reference);
			page = pageRef.pageStr;
			paper = pageRef.ref;
		}
		
		// An empty volume subfield is stored as null.
		if (volume.length() <= 0) {
			volume = null;
		}
		
		return new DicReferenceAC(reference, referenceType, conferenceCode, volume, part, page, paper);
	}
	
	
	/**
	 * Book references need three or four subfields, or two with an empty second one. A code alone
	 * is rejected with a hint to add commas, and a code with a non-empty volume asks for the next
	 * comma.
	 */
	private static AbstractDicReference parseB(ReferenceType referenceType, 
			ArcDicProvider dicProvider, String reference)
			throws DicReferenceParsingException {
		
		String errorMessageProlog = "Bad Book reference coding";
		
		String codeStr = null;
		String volume = null;
		String part = null;
		// Starts as "" rather than null, and only a non-empty page is parsed. An empty third
		// subfield therefore passes here, while the other parsers report it through
		// parsePageSubfield.
		String pagePaperStr = "";
		
		String[] tokens = extractTokens(reference, errorMessageProlog);

		switch (tokens.length) {
			case 1:
				codeStr = tokens[0];
				if (codeStr.length() <= 0) {
					throw new DicReferenceParsingException(
							"No Book code given", reference);					
				} else {
					throw new DicReferenceParsingException(
							"Only Book code given, should add missing comma(s)", reference);					
				}
			case 2:
				codeStr = tokens[0];
				volume = tokens[1];
				if (volume.length() > 0) {
					throw new DicReferenceParsingException("Volume given, should add next comma", reference);					
				}
				break;
			case 3:
				codeStr = tokens[0];
				volume = tokens[1];

				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					part = tokens[2].substring(1, tokens[2].length() - 1);
				} else {
					pagePaperStr = tokens[2];
				}
				break;
			case 4:
				codeStr = tokens[0];
				volume = tokens[1];

				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					part = tokens[2].substring(1, tokens[2].length() - 1);
					pagePaperStr = tokens[3];
				} else {
					throw new DicReferenceParsingException(
							errorMessageProlog + ", third subfield (Part) must be enclosed in parenthesis", 
							reference);					
				}
				break;
			default:
				throw new DicReferenceParsingException(
						errorMessageProlog + ", " + tokens.length + " tokens",
						reference);				
		}
		
		if (codeStr.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield Code", 
					reference);					
		}
		if (part != null && part.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield (Issue#)", 
					reference);					
		}
		
		DicBookCodes dicBookCodes = dicProvider.getBookCodes();
		
		// The other dictionaries are consulted only to name the wrong kind of code. Their order
		// decides the message when a code appears in several of them.
		if (! dicBookCodes.containsKey(codeStr) ) {
			
			DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();
			DicReportCodes dicReportCodes = dicProvider.getReportCodes();
			DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();
			
			if (dicJournalCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException("Not a Book code, but a Journal code", codeStr);				
			}
			if (dicReportCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException("Not a Book code, but a Report code", codeStr);				
			}
			if (dicConferenceCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException("Not a Book code, but a Conference code", codeStr);				
			}

			throw new DicReferenceParsingException(
					errorMessageProlog + ", unknown Book code", codeStr);				
		}
		
		BookCode bookCode = dicBookCodes.getBookCode(codeStr);
		
		String page = null;
		String paper = null;
		if (pagePaperStr.length() > 0) {
			// The message prefix passed here is "Bad Book code", not errorMessageProlog.
			PageRef pageRef = parsePageSubfield(pagePaperStr, "Bad Book code", reference);
			page = pageRef.pageStr;
			paper = pageRef.ref;
		}
		
		if (volume.length() <= 0) {
			volume = null;
		}
		
		return new DicReferenceB(reference, referenceType, bookCode, volume, part, page, paper);
	}

	
	/**
	 * Journal references need a volume. A single subfield is rejected by the default case, and for
	 * two or three subfields an empty volume fails. The third subfield is an issue in parentheses
	 * or a page, as in parseAC.
	 */
	private static AbstractDicReference parseJK(ReferenceType referenceType, ArcDicProvider dicProvider, String reference)
			throws DicReferenceParsingException {
		
		String errorMessageProlog = "Bad Journal reference coding";
		
		String codeStr = null;
		String volume = null;
		String issue = null;
		String pagePaperStr = null;
		
		String[] tokens = extractTokens(reference, errorMessageProlog);

		switch (tokens.length) {
			case 2:
				codeStr = tokens[0];
				volume = tokens[1];
				if (volume.length() <= 0) {
					throw new DicReferenceParsingException("Empty volume subfield", reference);					
				}
				break;
			case 3:
				codeStr = tokens[0];
				volume = tokens[1];
				if (volume.length() <= 0) {
					throw new DicReferenceParsingException("Empty volume subfield", reference);					
				}
				
				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					issue = tokens[2].substring(1, tokens[2].length() - 1);
				} else {
					pagePaperStr = tokens[2];
				}
				break;
			case 4:
				codeStr = tokens[0];
				volume = tokens[1];

				if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
					issue = tokens[2].substring(1, tokens[2].length() - 1);
					pagePaperStr = tokens[3];
				} else {
					throw new DicReferenceParsingException(
							errorMessageProlog + ", third subfield (Issue#) must be enclosed in parenthesis", 
							reference);					
				}
				break;
			default:
				throw new DicReferenceParsingException(
						errorMessageProlog + ", " + tokens.length + " tokens", reference);				
		}
		
		if (codeStr.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield Code", reference);					
		}
		if (issue != null && issue.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield (Issue#)", reference);					
		}
		
		DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();
		
		// As in parseAC, the report, conference and book dictionaries are checked only to name the
		// kind of code given.
		if (! dicJournalCodes.containsKey(codeStr) ) {
			
			DicReportCodes dicReportCodes = dicProvider.getReportCodes();
			DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();
			DicBookCodes dicBookCodes = dicProvider.getBookCodes();
			
			if (dicReportCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Journal code, but a Report code", codeStr);				
			}
			if (dicConferenceCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Journal code, but a Conference code", codeStr);				
			}
			if (dicBookCodes.containsKey(codeStr)) {
				throw new DicReferenceParsingException(
						"Not a Journal code, but a Book code", codeStr);				
			}

			throw new DicReferenceParsingException(
					errorMessageProlog + ", unknown Journal code", codeStr);				
		}
		
		JournalCode journalCode = dicJournalCodes.getJournalCode(codeStr);
		
		String page = null;
		String paper = null;
		if (pagePaperStr != null) {
			PageRef pageRef = parsePageSubfield(pagePaperStr, errorMessageProlog, reference);
			page = pageRef.pageStr;
			paper = pageRef.ref;
		}
		
		return new DicReferenceJK(reference, referenceType, journalCode, volume, issue, page, paper);
	}
	
	
	/**
	 * Report references are code-number; code-number,(volume/part) or code-number,page; and
	 * code-number,(volume/part),page. The report code and its number share one subfield and are
	 * separated by a hyphen.
	 */
	private static AbstractDicReference parsePRS(ReferenceType referenceType, ArcDicProvider dicProvider, String reference)
			throws DicReferenceParsingException {
		
		String errorMessageProlog = "Bad Report reference coding";

		String codeNumberStr = null;
		String volumePart = null;
		String pageStr = null;	
		
		String[] tokens = extractTokens(reference, errorMessageProlog);
		
		switch (tokens.length) {
			case 1:
				codeNumberStr = tokens[0];
				break;
			case 2:
				codeNumberStr = tokens[0];
				if (tokens[1].startsWith("(") && tokens[1].endsWith(")")) {
					volumePart = tokens[1].substring(1, tokens[1].length() - 1);
				} else {
					pageStr = tokens[1];
				}
				break;
			case 3:
				codeNumberStr = tokens[0];
				if (tokens[1].startsWith("(") && tokens[1].endsWith(")")) {
					volumePart = tokens[1].substring(1, tokens[1].length() - 1);
					pageStr = tokens[2];
				} else {
					throw new DicReferenceParsingException(
							errorMessageProlog + ", second subfield (Volume/Part) must be enclosed in parenthesis", 
							reference);					
				}
				break;
			default:
				throw new DicReferenceParsingException(
						errorMessageProlog + ", " + tokens.length + " tokens", reference);				
		}
		
		if (codeNumberStr.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield Code-Number", reference);					
		}
		if (volumePart != null && volumePart.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield (Volume/Part)", reference);					
		}
		
		String codeStr = null;
		String number = null;
		
		DicReportCodes dicReports = dicProvider.getReportCodes();

		// At least one hyphen must exist. The search below starts from the last one and may move
		// left.
		int iSeparator = codeNumberStr.lastIndexOf('-');
		
		if (iSeparator < 0) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", no hyphen to separate Code-Number", reference);									
		}
		
		// try each hyphen, from the right, as the separator between report code and number
		boolean found = false;
		// The loop ends on a match, or when lastIndexOf returns -1 after the leftmost hyphen. A
		// hyphen at index 0 is never tried, because the code before it would be empty.
		while (! found && iSeparator > 0) {	
			String tentativeCode = codeNumberStr.substring(0, iSeparator);
			// Candidate codes shorter than 11 characters are looked up with a trailing hyphen
			// appended, and longer ones as they are. Example: for "ABC-DEF-12" the hyphen at index
			// 7 gives "ABC-DEF-". If that is unknown, the hyphen at index 3 gives "ABC-" with
			// number "DEF-12".
			if (tentativeCode.length() < 11) { 
				tentativeCode += "-";
			}
			if (dicReports.containsKey(tentativeCode)) {
				codeStr = tentativeCode;
				number = codeNumberStr.substring(iSeparator + 1);
				found = true;
			} else {
				iSeparator = codeNumberStr.lastIndexOf('-', iSeparator - 1);
			}			
		}
		
		if (! found) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", unknown Report code (cannot decode Code-Number)", reference);					
		}
				
		ReportCode reportCode = dicReports.getReportCode(codeStr);
		
		String page = null;
		String work = null;
		// Text in trailing parentheses of the page subfield is kept as the work.
		if (pageStr != null) {
			PageRef pageRef = parsePageSubfield(pageStr, errorMessageProlog, reference);
			page = pageRef.pageStr;
			work = pageRef.ref;
		}
		
		return new DicReferencePRS(reference, referenceType, reportCode, number, volumePart, page, work);
	}
	
	
	/**
	 * Thesis, private-communication and preprint references hold an author and an optional page.
	 * No dictionary is consulted, so any non-empty author is accepted.
	 */
	private static AbstractDicReference parseTWX(ReferenceType referenceType, String reference)
		throws DicReferenceParsingException {
			
		String errorMessageProlog = "Bad Thesis/PrivateComm/Preprint reference coding";
		
		String author = null;
		String pageStr = null;
		
		String[] tokens = extractTokens(reference, errorMessageProlog);

		switch (tokens.length) {
			case 1:
				author = tokens[0];
				break;
			case 2:
				author = tokens[0];
				pageStr = tokens[1];
				break;
			default:
				throw new DicReferenceParsingException(
						errorMessageProlog + ", " + tokens.length + " tokens", reference);				
		}
		
		if (author.length() < 1) {
			throw new DicReferenceParsingException(
					errorMessageProlog + ", empty subfield Author", reference);					
		}
		
		String page = null;
		if (pageStr != null) {
			PageRef pageRef = parsePageSubfield(pageStr, errorMessageProlog, reference);
			page = pageRef.pageStr;
			// These references have no field for a parenthesised suffix, so it is rejected instead
			// of dropped.
			if (pageRef.ref != null) {
				throw new DicReferenceParsingException(
						errorMessageProlog + ", parenthesis in Page subfield?", reference);					
			}
		}		
		
		return new DicReferenceTWX(reference, referenceType, author, page);
	}
	
	
	/**
	 * Splits a page subfield at the first '(' when it ends with ')': "12(3)" gives page "12" and
	 * ref "3", and "(3)" gives an empty page. Without a closing parenthesis the whole text is the
	 * page and ref stays null.
	 */
	private static PageRef parsePageSubfield(String pageRefStr, String message, String referenceStr)
		throws DicReferenceParsingException {
		
		PageRef result = new PageRef(null, null);
		
		if (pageRefStr.length() < 1) {
			throw new DicReferenceParsingException(
					message + ", empty Page subfield, comma should be omitted", referenceStr);					
		} 
		
		if (pageRefStr.endsWith(")")) {
			int iParenthesis = pageRefStr.indexOf('(');
			if (iParenthesis < 0) {
				// The detail here is the page subfield alone, not the whole reference.
				throw new DicReferenceParsingException(
						message + ", bad Page(xxx) syntax, no '(' matching ')'", pageRefStr);									
			}
			result.pageStr = pageRefStr.substring(0, iParenthesis);
			result.ref = pageRefStr.substring(iParenthesis + 1, pageRefStr.length() - 1);
		}  else {
			result.pageStr = pageRefStr;
		}	
		
		return result;
	}
	
	
	/**
	 * Rebuilds the string from the trimmed tokens and compares it with the input, so whitespace at
	 * either end of any subfield fails. For example, "CODE, 12" rebuilds as "CODE,12" and is
	 * rejected. The untrimmed tokens are returned.
	 */
	private static String[] extractTokens(String reference, String message)
			throws DicReferenceParsingException {
		
		String[] tokens = StringToolbox.split(reference, ',', true);
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < tokens.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(tokens[i].trim());
		}
		
		if (! reference.equals(sb.toString())) {
			throw new DicReferenceParsingException(
					message + ", embedded blank(s) in code)", reference);				
		}		

		return tokens;
	}
	
}
