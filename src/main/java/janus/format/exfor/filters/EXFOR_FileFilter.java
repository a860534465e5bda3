/*
 * Reads a whole EXFOR file: an optional TRANS or REQUEST header chooses whether ENDTRANS or
 * ENDREQUEST closes it, and each ENTRY in between goes to the entry filter. Reading stops at the
 * closing line, at EOF, or when stopImport clears the flag from another thread.
 */
package janus.format.exfor.filters;

import janus.format.FormatFilterOutputException;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.records.EXFOR_ENDREQUEST;
import janus.format.exfor.records.EXFOR_ENDTRANS;

import java.io.IOException;

public class EXFOR_FileFilter {
	private EXFOR_EntryFilter entryFilter = new EXFOR_EntryFilter();
	
	/**
	 * The EXFOR importer can be interrupted from any thread
	 */
	private volatile boolean proceed; 
	public void stopImport(){
		proceed = false;
	}

	public void parseFile(EXFOR_FilterContext ctx) 
			throws IOException, EXFOR_Exception, FormatFilterOutputException{
		// Reset on each call so a file can be parsed again after a stop; a stop made before this
		// line has no effect.
		proceed = true;
		int closingSystemIdentifier;
		// system identifier codes: 1 = TRANS, 2 = ENDTRANS, 3 = ENTRY, 17 = REQUEST, 18 = ENDREQUEST
		if (ctx.in.nextLineIs(1)){
			ctx.in.parseTRANS();
			closingSystemIdentifier = 2;
		} else if (ctx.in.nextLineIs(17)){
			ctx.in.parseREQUEST();
			closingSystemIdentifier = 18;
		} else {
			// -1 means no header: the loop runs to EOF, any line other than ENTRY is an error, and
			// no missing-closer warning is given.
			closingSystemIdentifier = -1;		
		}
		int nbEntriesParsed = 0;
		boolean expectMore = true, 
		        closingSystemIdentifierMet = false;
		// The flag is checked once per entry, so a stop takes effect only between entries.
		while (proceed && expectMore && !ctx.in.isEOF()){
			if (ctx.in.nextLineIs(3)){
				entryFilter.parseEntry(ctx);
				nbEntriesParsed++;
			} else if (closingSystemIdentifier >= 0 && ctx.in.nextLineIs(closingSystemIdentifier)){
				if (closingSystemIdentifier == 2){
					EXFOR_ENDTRANS endTrans = ctx.in.parseENDTRANS();
					if (endTrans.getNbEntries() != nbEntriesParsed)
						ctx.warning("ENDTRANS : bad N1 (number of entries on the file)", 
								"N1="+endTrans.getNbEntries()+", found "+nbEntriesParsed);
				} else if (closingSystemIdentifier == 18){
					EXFOR_ENDREQUEST endRequest = ctx.in.parseENDREQUEST();
					if (endRequest.getNbEntries() != nbEntriesParsed)
						ctx.warning("ENDREQUEST : bad N1 (number of entries on the file)", 
								"N1="+endRequest.getNbEntries()+", found "+nbEntriesParsed);							
				}
				expectMore = false;
				closingSystemIdentifierMet = true;
				break;
			} else {
				throw new EXFOR_Exception("Unexpected line");
			}
		}
		// Warns when a TRANS or REQUEST header was read but the loop ended at EOF or by a stop
		// before its closer.
		if (closingSystemIdentifier >= 0 && !closingSystemIdentifierMet){
			ctx.warning("Missing closing system identifier");
		}
	}
}
