/*
 * Parses the bibliographic section of an EXFOR entry, read line by line through the filter
 * context's input, into an EXFOR_BIBSection. parseBIBSection reads the header record, then loops
 * over records until the closing line. It drives an inner State object that holds the keyword,
 * pointer, coded-information buffer and free text being assembled. The push methods of State flush
 * that buffer into the result whenever a new keyword, pointer or parenthesized line begins. Coded
 * text is sent by keyword in parseCodes to a dedicated parser, or else split into
 * dictionary-resolved codes. A failing record is reported to the context and parsing resumes at
 * the next keyword line, and REFERENCE free text is also checked for DOI layout.
 */
package janus.format.exfor.filters;

import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.codes.KeywordCode;
import janus.database.MaterialId;
import janus.doi.DOIToolbox;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.EXFOR_Keywords;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCode;
import janus.format.exfor.data.EXFOR_BIBCodeDict;
import janus.format.exfor.data.EXFOR_BIBCodeUnknown;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.codes.EXFOR_AuthorsParser;
import janus.format.exfor.data.codes.EXFOR_IncSourceParser;
import janus.format.exfor.data.codes.EXFOR_NotParsed;
import janus.format.exfor.data.decay.EXFOR_DecayDataParser;
import janus.format.exfor.data.decay.EXFOR_DecayMonParser;
import janus.format.exfor.data.decay.EXFOR_PartDetParser;
import janus.format.exfor.data.decay.EXFOR_RadDetParser;
import janus.format.exfor.data.history.EXFOR_HistoryParser;
import janus.format.exfor.data.history.EXFOR_StatusParser;
import janus.format.exfor.data.institutes.EXFOR_FacilityParser;
import janus.format.exfor.data.institutes.EXFOR_InstitutesParser;
import janus.format.exfor.data.reaction.EXFOR_AssumedParser;
import janus.format.exfor.data.reaction.EXFOR_MonitorParser;
import janus.format.exfor.data.reaction.EXFOR_ReactionParser;
import janus.format.exfor.data.reference.EXFOR_MonitRefParser;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;
import janus.format.exfor.data.reference.EXFOR_ReferenceParser;
import janus.format.exfor.data.reference.EXFOR_RelRefParser;
import janus.format.exfor.records.EXFOR_BIB;
import janus.format.exfor.records.EXFOR_BIBRecord;
import janus.format.exfor.records.EXFOR_ENDBIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The class has no fields: each parseBIBSection call creates its own State and result, so nothing
 * carries over between sections.
 */
public class EXFOR_SectionBIBFilter {
    
    /** Used to hold temporary values during BIB section parsing */
    private class State {
        
        // ----------------------------------------------------------------------------
        private EXFOR_FilterContext ctx;
        
        /**
         * Keyword being assembled. It is null between keywords, and a record without a keyword
         * while it is null fails with "BIB section must start with a keyword".
         */
        public EXFOR_BIBKeyword currentKeyword;
        /**
         * Pointer group under the current keyword that receives information lines. It is null
         * before the first record and after a pointer or keyword flush.
         */
        public EXFOR_BIBPointer currentPointer;
        /**
         * Characters inside the outermost parentheses of the current information line, without the
         * enclosing pair. Null means no coded part was started, which makes the push methods use
         * EMPTY codes.
         */
        public StringBuffer codesBuffer;
        /**
         * Raw list of String free-text fragments: each record adds at most one entry, holding the
         * text that lies outside the codes.
         */
        public List freeTextList;
        /**
         * Net count of open parentheses. newInformationLine sets it to 1 for the skipped '('.
         * Example "(A(B))": the skipped '(' gives 1, '(' gives 2, ')' gives 1, and the last ')'
         * gives 0, which ends the codes.
         */
        public int parenthesisLevel;
        /**
         * True while scanned characters go to codesBuffer rather than to free text.
         */
        public boolean isInCodes;
        
        /**
         * Starts with nothing in progress, the same values reset restores.
         */
        public State(EXFOR_FilterContext ctx) {
            this.ctx = ctx;
            this.currentKeyword = null;
            this.currentPointer = null;
            this.codesBuffer = null;
            this.freeTextList = new ArrayList();
            this.parenthesisLevel = 0;
            this.isInCodes = false;
        }
        
        // ----------------------------------------------------------------------------
        private void reset() {
            // Used after error recovery has already pushed any in-progress keyword, so clearing
            // here drops nothing already stored.
            this.currentKeyword = null;
            this.currentPointer = null;
            this.codesBuffer = null;
            this.freeTextList = new ArrayList();
            this.parenthesisLevel = 0;
            this.isInCodes = false;
        }
        
        // ----------------------------------------------------------------------------
        // KEYWORD
        // ----------------------------------------------------------------------------
        
        private void pushKeyword(EXFOR_BIBSection result) {
            // Parse parseINFORMATION_LINE and store it.
            if (this.codesBuffer != null  || !this.freeTextList.isEmpty()) {
                // Reached only if the keyword has buffered codes or free text; a keyword with
                // neither is not added to the result. Codes still open are kept as buffered so
                // far, with a warning.
                if (this.isInCodes) {
                    ctx.warning("Missing coded information closing parenthesis", this.codesBuffer.toString());
                }
                EXFOR_BIBAbstractCodedInformation codes;
                try {
                    // parseCodes runs only when a coded part exists, so the catch below always has
                    // a non-null buffer. A parse failure is stored as EXFOR_NotParsed with the raw
                    // text, so the line is kept rather than lost.
                    codes = (this.codesBuffer == null) ? EXFOR_BIBAbstractCodedInformation.EMPTY :
                        parseCodes(this.ctx, this.currentKeyword.getKeyword(), this.codesBuffer.toString());
                } catch (EXFOR_Exception e) {
                    codes = new EXFOR_NotParsed(this.codesBuffer.toString(), e);
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                EXFOR_BIBInformationLine informationLine = new EXFOR_BIBInformationLine(codes, this.freeTextList);
                // Ends the line in the pointer, then the pointer in the keyword, then the keyword
                // in the result.
                this.currentPointer.addInformationLine(informationLine);
                // Force KEYWORD level
                try {
                    // A rejected pointer is only warned about; the keyword is still stored below.
                    this.currentKeyword.addPointer(this.currentPointer);
                } catch (EXFOR_Exception e) {
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                // Skip duplicate keywords in result set
                if (result.isKeywordPresent(this.currentKeyword.getKeyword())) {
                    ctx.warning("Duplicate KEYWORD", this.currentKeyword.getKeyword());
                } else {
                    result.addKeyword(this.currentKeyword);
                }
                // Cleared so the next record must open a new keyword.
                this.currentKeyword = null;
                this.currentPointer = null;
                this.codesBuffer = null;
                this.freeTextList = new ArrayList();
            }
        }
        
        /**
         * Unknown keywords are only warned about and are parsed normally. If the record also has a
         * pointer, the caller replaces this pointer through newPointer; the flush before that
         * finds nothing buffered yet.
         */
        private void newKeyword(String keyword, Character pointer) throws EXFOR_Exception {
            if (!ctx.getDicProvider().getKeywordCodes().containsKey(keyword)) ctx.warning("Unknown Keyword", keyword);
            this.currentKeyword = new EXFOR_BIBKeyword(keyword);
            this.currentPointer = new EXFOR_BIBPointer(pointer);
            this.codesBuffer = null;
            this.freeTextList = new ArrayList();
            this.parenthesisLevel = 0;
            this.isInCodes = false;
        }
        
        // ----------------------------------------------------------------------------
        // REACTION/.../ POINTER
        // ----------------------------------------------------------------------------
        
        private void pushReactionPointer(EXFOR_BIBSection result) {
            // Parse parseINFORMATION_LINE and store it.
            if (this.codesBuffer != null  || !this.freeTextList.isEmpty()) {
                // Same flush as pushKeyword, but the keyword stays open for further pointers. It
                // reaches the result only when pushKeyword runs later.
                if (this.isInCodes) {
                    ctx.warning("Missing coded information closing parenthesis", this.codesBuffer.toString());
                }
                EXFOR_BIBAbstractCodedInformation codes;
                try {
                    codes = (this.codesBuffer == null) ? EXFOR_BIBAbstractCodedInformation.EMPTY :
                        parseCodes(this.ctx, this.currentKeyword.getKeyword(), this.codesBuffer.toString());
                } catch (EXFOR_Exception e) {
                    codes = new EXFOR_NotParsed(this.codesBuffer.toString(), e);
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                EXFOR_BIBInformationLine informationLine = new EXFOR_BIBInformationLine(codes, this.freeTextList);
                this.currentPointer.addInformationLine(informationLine);
                try {
                    this.currentKeyword.addPointer(this.currentPointer);
                } catch (EXFOR_Exception e) {
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                // The caller opens the next pointer right after this through newPointer.
                this.currentPointer = null;
                this.codesBuffer = null;
                this.freeTextList = new ArrayList();
            }
        }
        
        /**
         * The keyword stays the same; only the pointer group and the line buffers restart.
         */
        private void newPointer(Character pointer) throws EXFOR_Exception {
            this.currentPointer = new EXFOR_BIBPointer(pointer);
            this.codesBuffer = null;
            this.freeTextList = new ArrayList();
            this.parenthesisLevel = 0;
            this.isInCodes = false;
        }
        
        // ----------------------------------------------------------------------------
        // INFORMATION_LINE POINTER
        // ----------------------------------------------------------------------------
        
        private void pushInformationLine(EXFOR_BIBSection result) {
            // Parse parseINFORMATION_LINE and store it.
            if (this.codesBuffer != null  || !this.freeTextList.isEmpty()) {
                // Flushes one information line into the current pointer while keeping the pointer
                // and keyword open. codesBuffer is not cleared because newInformationLine replaces
                // it immediately afterwards.
                if (this.isInCodes) {
                    ctx.warning("Missing coded information closing parenthesis", this.codesBuffer.toString());
                }
                EXFOR_BIBAbstractCodedInformation codes;
                try {
                    codes = (this.codesBuffer == null) ? EXFOR_BIBAbstractCodedInformation.EMPTY :
                        parseCodes(this.ctx, this.currentKeyword.getKeyword(), this.codesBuffer.toString());
                } catch (EXFOR_Exception e) {
                    codes = new EXFOR_NotParsed(this.codesBuffer.toString(), e);
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                EXFOR_BIBInformationLine informationLine = new EXFOR_BIBInformationLine(codes, this.freeTextList);
                this.currentPointer.addInformationLine(informationLine);
                this.freeTextList = new ArrayList();
            }
        }
        
        /**
         * Called once the record's '(' has been skipped with offset 1, hence the level starts at 1
         * and code mode is on.
         */
        private void newInformationLine() {
            this.codesBuffer = new StringBuffer();
            this.freeTextList = new ArrayList();
            this.parenthesisLevel = 1;
            this.isInCodes = true;
        }
        
        // ----------------------------------------------------------------------------
        // Generic
        // ----------------------------------------------------------------------------
        
        private void pushLast(EXFOR_BIBSection result) throws EXFOR_Exception {
            // Parse parseINFORMATION_LINE and store it.
            if (this.codesBuffer != null  || !this.freeTextList.isEmpty()) {
                // Unlike pushKeyword, an addPointer failure propagates to the caller, and the
                // keyword is added without the duplicate check.
                if (this.isInCodes) {
                    ctx.warning("Missing coded information closing parenthesis", this.codesBuffer.toString());
                }
                EXFOR_BIBAbstractCodedInformation codes;
                try {
                    codes = (this.codesBuffer == null) ? EXFOR_BIBAbstractCodedInformation.EMPTY :
                        parseCodes(this.ctx, this.currentKeyword.getKeyword(), this.codesBuffer.toString());
                } catch (EXFOR_Exception e) {
                    codes = new EXFOR_NotParsed(this.codesBuffer.toString(), e);
                    ctx.warning(this.toString() + " : " + e.getMessageType(), e.getMessageDetail());
                }
                EXFOR_BIBInformationLine informationLine = new EXFOR_BIBInformationLine(codes, this.freeTextList);
                this.currentPointer.addInformationLine(informationLine);
                this.currentKeyword.addPointer(this.currentPointer);
                result.addKeyword(this.currentKeyword);
                this.currentKeyword = null;
                this.currentPointer = null;
                this.codesBuffer = null;
                this.freeTextList = new ArrayList();
            }
        } 
        
        // --------------------------------------------------------
        public String toString() {
            // Builds labels such as "[REACTION.1]" that prefix parse warnings. Absent parts are
            // left out, giving "[]" when nothing is in progress.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            if (this.currentKeyword != null) sb.append(this.currentKeyword.getKeyword());
            if (this.currentPointer != null && this.currentPointer.getPointer() != null) {
                sb.append("." + this.currentPointer.getPointer());
            }
            sb.append("]");
            return sb.toString();
        }

    }
    
    // ------------------------------------------------------------------------------------------------
    // parseBIBSection
    // ------------------------------------------------------------------------------------------------
    
    /** 
     * Parse a NOBIB section indication.
     */
	public EXFOR_BIBSection parseNOBIBSection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
	    // If the check fails, the exception below is thrown.
	    if (ctx.in.nextLineIs(10)) {
	        ctx.in.parseNOBIB();
	    } else {
	        throw new EXFOR_Exception("No BIB section indication must start with NOBIB system identifier");
	    }
	    // Returns the EXFOR_BIBSection.NOBIB constant instead of building a section.
	    return EXFOR_BIBSection.NOBIB;
	}
    
    /** 
     * Parse a BIB section.
     */
	public EXFOR_BIBSection parseBIBSection(EXFOR_FilterContext ctx) throws IOException, EXFOR_Exception {
		EXFOR_BIBSection result = new EXFOR_BIBSection();
		// Parse first BIB line
		if (ctx.in.nextLineIs(8)) {
			// Header record; its keyword and record counts are compared after the loop with what
			// was actually found.
			EXFOR_BIB bib = ctx.in.parseBIB();
            // Parse other BIB lines
            int nbKeywordsFound = 0;
			// Incremented right after a record is read, so records that fail later are counted but
			// records parseBIBline rejects are not.
			int nbRecordsFound = 0;
			State state = new State(ctx);
			while (!ctx.in.nextLineIs(9)) {
			    try {
    				EXFOR_BIBRecord bibLine = ctx.in.parseBIBline();
    				if (bibLine.isEmpty()) ctx.warning("BIB : empty line");
    				nbRecordsFound++;
					// A record with a keyword starts a new keyword group, and the previous group
					// is flushed first.
					if (bibLine.getKeyword() != null) {
						if (state.currentKeyword != null) {
							state.pushKeyword(result);
						}
						state.newKeyword(bibLine.getKeyword(), bibLine.getPointer());
					} else if (state.currentKeyword == null) {
					    throw new EXFOR_Exception("BIB section must start with a keyword");
					}
    				if (bibLine.getKeyword() != null) nbKeywordsFound++;
					// A pointer flushes the previous pointer group of the same keyword. A record
					// without one stays in the group already open.
					if (bibLine.getPointer() != null) {
						if (state.currentPointer != null) {
							state.pushReactionPointer(result);
						}
						state.newPointer(bibLine.getPointer());
					} else {
					    if (state.currentPointer == null) {
					        throw new EXFOR_Exception("Internal error : currentReactionPointer == null");
					    }
					}
					// Handle line text
					String keyword = state.currentKeyword.getKeyword();
	                // Free-text-only keywords never enter code mode, so their parentheses go to
	                // the free text while still changing the level.
	                boolean canParseCodes = !EXFOR_Keywords.containsOnlyFreetext(keyword);
					
					// Check and handle information line parsing
					int offsetInformationField; 
					// Keywords can have multiple lines
					// REACTION, MONITOR, REFERENCE, ASSUMED: each new line can begin by code OR as continuation of the previous free text line
					if (canParseCodes && bibLine.hasOpeningParenthesis()) {
						// A '(' while codes are still open: for these four keywords the line
						// continues the coded part and keeps its '(' (offset 0). Any other keyword
						// fails the record.
						if (state.isInCodes) { // Continuation line 
							if ("REACTION".equals(keyword)  || 
									"MONITOR".equals(keyword) || 
									"REFERENCE".equals(keyword) || 
									"ASSUMED".equals(keyword)) {
								offsetInformationField = 0; // In this case, an opening parenthesis: not informative.
							}
							else throw new EXFOR_Exception("Unexpected opening parenthesis in keyword", keyword);
						} else { // New line
	    	        	    // Flush the previous line of this pointer before new codes start;
	    	        	    // offset 1 skips the '(' that the level of 1 already counts.
	    	        	    state.pushInformationLine(result);
		                    state.newInformationLine();
							offsetInformationField = 1;
						}
					} else {
	                    // A record without '(' continues whatever is open: the codes if still
	                    // unclosed, otherwise free text.
	                    offsetInformationField = 0;
	                    if (state.freeTextList == null) state.freeTextList = new ArrayList();
					}
					
					String informationField = bibLine.getInformationField();
					// Nothing to scan when the field is empty or holds only the skipped '('.
					if (informationField.length() > offsetInformationField) {
    					// Find last non-space character
    					int iLastNonSpaceCharacter;
    					// Trailing blanks are ignored, but the search stops at the offset, so an
    					// all-blank field still scans the character at the offset.
    					for (iLastNonSpaceCharacter = informationField.length()-1; iLastNonSpaceCharacter > offsetInformationField; iLastNonSpaceCharacter--) {
    						if (informationField.charAt(iLastNonSpaceCharacter) != ' ') break;
    					}
    					
    					// Loop and fill codes / free text
    					StringBuffer sbFreeText = null;
    					// Example: field "(N,G)TEXT" with offset 1. N, comma and G go to codes at
    					// level 1, then ')' brings the level to 0 and closes the codes without
    					// being stored. "TEXT" becomes one free-text entry.
    					for (int i = offsetInformationField; i <= iLastNonSpaceCharacter; i++) {
    						char ch = informationField.charAt(i);
    						// Update parenthesis level
    						switch (ch) {
    							case '(':
    								state.parenthesisLevel++;
    								break;
    							case ')':
    								state.parenthesisLevel--;
    								break;
    						}
    						// Only the ')' that returns the level to 0 closes the codes; inner
    						// pairs are buffered. Parentheses after that go to free text.
    						if (state.isInCodes && (ch == ')' && state.parenthesisLevel == 0)) {
    							// End of coded part (closing parenthesis is not buffered)
    							state.isInCodes = false;
    						} else {
    							if (state.isInCodes) {
    								state.codesBuffer.append(ch);
    							} else {
    								if (sbFreeText == null) sbFreeText = new StringBuffer();
    								sbFreeText.append(ch);
    							}
    						}
    					}
    					// Each record adds at most one free-text entry.
    					if (sbFreeText != null) state.freeTextList.add(sbFreeText.toString());
					}
					
					// Check DOI number
					if ("REFERENCE".equals(state.currentKeyword.getKeyword())) {
				        // Checks the whole accumulated list after each REFERENCE record, so the
				        // same DOI line can be warned about again on later records of the same
				        // group.
				        checkDoi(ctx, state.freeTextList);
					}
					
					// current line parsed
				} catch (IOException e) { // These exceptions must be forwarded!
				    // Input errors end the section parse. Every other throwable is reported, and
				    // parsing recovers from it.
				    throw e;
				}
				catch (Throwable e) {
				    ctx.exception(e);
				    // Try to recover
				    while (true) {
				        // Skips lines up to the next keyword line or the end of input, discarding
				        // the rest of the broken keyword.
				        if (ctx.in.isEOF()) break;
				        if (ctx.in.nextLineIsBIBKeyword()) break;
				        ctx.in.readNextLine();
				    }
				    // A keyword in progress is stored before restarting
				    if (state.currentKeyword != null) state.pushKeyword(result);
				    // Also clears the keyword, so the next record must carry a keyword of its own.
				    state.reset();
				}
			}
            // Handle last keyword
			if (state.currentKeyword != null) {
	    	    // The last keyword is flushed before the closing line is examined.
	    	    state.pushKeyword(result);
			    if (ctx.in.nextLineIs(9)) {
					// Mismatches between the header counts, the closing record count and the
					// counts found only produce warnings.
					EXFOR_ENDBIB endBib = ctx.in.parseENDBIB();
					// BIB final checks
	        	    if (bib.getKeywordsNumber() != nbKeywordsFound)
	        	        ctx.warning("BIB : bad N1 (number of information-identifier keywords)", "N1=" + bib.getKeywordsNumber() + ", found " + nbKeywordsFound);
	        	    if (bib.getRecordsNumber() != nbRecordsFound)
	        	        ctx.warning("BIB : bad N2 (number of records within BIB section)", "N2=" + bib.getRecordsNumber() + ", found " + nbRecordsFound);
	        	    if (endBib.getRecordsNumber() != nbRecordsFound)
	        	        ctx.warning("ENDBIB : bad N1 (number of records within BIB section)", "N1=" + endBib.getRecordsNumber() + ", found " + nbRecordsFound);
	        	    if (endBib.getRecordsNumber() != bib.getRecordsNumber()) 
	        	        ctx.warning("BIB/ENDBIB : N1 mismatch (number of records within BIB section)", "BIB N1=" + bib.getRecordsNumber() + ", ENDBIB N1=" + endBib.getRecordsNumber());
			    } else {
			        throw new EXFOR_Exception("BIB section must end with ENDBIB system identifier");
			    }
			} else {
			    // Also reached when the last keyword ended in a recovered error, since recovery
			    // leaves no keyword in progress.
			    throw new EXFOR_Exception("Empty BIB section, should use NOBIB");
			}
			// Declare new material to filter context after BIB parsing
			try {
	            // A failure here is reported and the parsed section is still returned.
	            List materialsIds = result.getTargetMaterialsReferenced();
	            if (materialsIds.size() == 1) { // only if exactly one material!
                    // A material is declared only when the section references exactly one target
                    // material.
                    ctx.newMaterial((MaterialId)materialsIds.get(0));
	            }
			} catch (EXFOR_Exception e) {
			    ctx.exception(e);
			}
			
			return result;
		} else {
			// If the first check fails, nothing is consumed and this exception is thrown.
			throw new EXFOR_Exception("BIB section must start with BIB system identifier");
		}
	}
	
    /**
     * Three outcomes. A keyword that is absent from the keyword-code table, or has no dictionary,
     * gives a plain EXFOR_BIBCode. A code missing from the dictionary gives EXFOR_BIBCodeUnknown
     * with a warning. Otherwise the result is EXFOR_BIBCodeDict wrapping the dictionary entry.
     */
    private EXFOR_BIBAbstractCode resolveBIBCode(EXFOR_FilterContext ctx, String keyword, String code) {
        KeywordCode keywordCode = ctx.getDicProvider().getKeywordCodes().getKeywordCode(keyword);
        if (keywordCode == null) {
            return new EXFOR_BIBCode(keyword, code);
        }
        boolean hasDictionary = keywordCode.hasDictionary();
        if (!hasDictionary) {
            return new EXFOR_BIBCode(keyword, code);
        }
        ArcDicAdapter dic = ctx.getDicProvider().getDictionary(keywordCode.getDictionaryCode());
        if (!dic.containsKey(code)) {
            ctx.warning("[" + keyword + "] : Unknown Code", code);
            return new EXFOR_BIBCodeUnknown(keyword, code);
        }
        ArcDicEntryAdapter entry = dic.getEntryAdapter(code);
        return new EXFOR_BIBCodeDict(keyword, entry);

    }
	
	/**
	 * Keywords with their own grammar go to dedicated parsers; the rest become a list of
	 * dictionary codes. Parser exceptions propagate so the push methods can keep the raw text as
	 * EXFOR_NotParsed.
	 */
	private EXFOR_BIBAbstractCodedInformation parseCodes(EXFOR_FilterContext ctx, String keyword, String exforString) throws EXFOR_Exception {
	    EXFOR_BIBAbstractCodedInformation result;
        if (keyword.equals("REACTION")) {
            result = EXFOR_ReactionParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("MONITOR")) {
            result = EXFOR_MonitorParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("ASSUMED")) {
            result = EXFOR_AssumedParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("REFERENCE")) {
            result = EXFOR_ReferenceParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("REL-REF")) {
            result = EXFOR_RelRefParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("INSTITUTE")) {
            result = EXFOR_InstitutesParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("FACILITY")) {
            result = EXFOR_FacilityParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("HISTORY")) {
            result = EXFOR_HistoryParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("DECAY-DATA")) {
            result = EXFOR_DecayDataParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("DECAY-MON")) {
            result = EXFOR_DecayMonParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("PART-DET")) {
            result = EXFOR_PartDetParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("RAD-DET")) {
            result = EXFOR_RadDetParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("INC-SOURCE")) {
            result = EXFOR_IncSourceParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("STATUS")) {
            result = EXFOR_StatusParser.parse(ctx.getDicProvider(), exforString);
        } else if (keyword.equals("AUTHOR")) {
            result = EXFOR_AuthorsParser.parse(exforString);
        } else if (keyword.equals("MONIT-REF")) {
            result = EXFOR_MonitRefParser.parse(ctx.getDicProvider(), exforString);
		} else {
		    // Default mechanism: a simple list of codes
		    EXFOR_BIBCodedInformation codedInformation = new EXFOR_BIBCodedInformation(exforString);
		    
			// A comma only at index 0 does not count, so ",A" takes the single-code branch below
			// as one code.
			if (exforString.indexOf(',') > 0) {
				// StringTokenizer returns no empty tokens for adjacent commas, so "A,,B" yields
				// just A and B.
				StringTokenizer st = new StringTokenizer(exforString, ",");
				while (st.hasMoreTokens()) {
					String codeStr = st.nextToken();
					if (codeStr.length() > 0) {
						// Only a leading blank is warned about, and trailing blanks are trimmed
						// silently. Example: "A, B" warns once, for " B", and stores A and B.
						if (codeStr.charAt(0) == ' ') {
							ctx.warning("[" + keyword + "] : embedded blank in code(s)", exforString);
						}
						codeStr = codeStr.trim();
						codedInformation.add(resolveBIBCode(ctx, keyword, codeStr));
					} else {
					    ctx.warning("Empty code in codes", exforString);
					}
				}
			} else {
				// A single EXP-YEAR value is replaced by the year that EXFOR_ReferenceDate parses
				// from it, and that year string is resolved as the code. Comma-separated EXP-YEAR
				// values are not converted.
				if ("EXP-YEAR".equals(keyword)) {
					EXFOR_ReferenceDate date = EXFOR_ReferenceDate.parseDate(exforString);
					String experimentYear = String.valueOf(date.getYear());
					exforString = experimentYear;
				}

				// Surrounding blanks are trimmed here without a warning.
				codedInformation.add(resolveBIBCode(ctx, keyword, exforString.trim()));
			}
			result = codedInformation;
		} 
		return result;
	}

	
	/** Look for DOI in lines, analyze them and emit warnings
	 * 
	 * @param ctx
	 * @param freeTextLines (List<String>)
	 */
	private void checkDoi(EXFOR_FilterContext ctx, List freeTextLines) {
        // Loop on free text
        for (Iterator itFreeTextLines = freeTextLines.iterator(); itFreeTextLines.hasNext();) {
            // Each entry is one record's free text, as added by parseBIBSection.
            String freeTextLine = (String) itFreeTextLines.next();
            String doi = DOIToolbox.getInstance().extractDoi(freeTextLine);
            // Only entries for which extractDoi returns a non-empty string are checked; each
            // failed check warns and moves on to the next entry.
            if (doi.length() > 0) {
                // The identifier is matched case-insensitively, without a blank, and must sit at
                // index 0 of the entry.
                int pos = freeTextLine.toLowerCase().indexOf("#doi:"); // without blank
                if (pos < 0) {
                    ctx.warning("[DOI] field identifier is not present", freeTextLine);
                    continue;
                } else if (pos > 0) {
                    ctx.warning("[DOI] field identifier is not in 12th column", freeTextLine);
                    continue;
                }
                // The DOI must follow the identifier directly. With "#doi:" at index 0, it must
                // start at index 5, the identifier's length; a blank in between shifts it.
                pos = freeTextLine.indexOf(doi);
                if (pos != "#doi:".length()) {
                    ctx.warning("[DOI] contains embedded blank(s)", freeTextLine);
                    continue;
                }
                // Any characters after the DOI make this sum positive. The entry must hold exactly
                // the identifier and the DOI.
                if (freeTextLine.length()-doi.length() - "#doi:".length() > 0) {
                    ctx.warning("[DOI] should not be coded with other free text in the same line", freeTextLine);
                }
            }
        }
	}
	
}
