/*
 * Reads a whole tape: checks the TPID code, then parses materials one after another until TEND is
 * found or a stop is requested. After each material, the reader is marked and a TEND read is
 * attempted. The reader is then reset to that mark in every case, so a failed attempt does not
 * consume the next material's lines.
 */
package janus.format.endf.files;

import janus.format.FormatFilterOutputException;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;

import java.io.IOException;

public class ENDF_TapeFilter {
	
	private ENDF_MaterialFilter materialFilter = new ENDF_MaterialFilter();

	private volatile boolean proceed;

	public void stopImport() {
		proceed = false;
		materialFilter.stopImport();
	}

	public void parseTape(ENDF_FilterContext ctx) throws FormatFilterOutputException, IOException, ENDF_Exception{
		proceed = true;		
		// check for tape id
		int result = ctx.in.readTPID();
		// Codes 2 and 3 are accepted silently. Code 1 and any other code only produce a warning,
		// and parsing goes on.
		switch(result) {
		case 1:
			ctx.warning("Can't determine if file begin with a TPID");
			break;
		case 2:
		case 3:
			// OK
			break;
		default:
			ctx.warning("readTPID returned an unknown code !", Integer.toString(result));
		}
		// material loop
		boolean tendMet = false;		
		while(! tendMet && proceed) {
			materialFilter.parseMaterial(ctx);
			// Search for TEND. Some files forget to include it (therefore
			// returning EOF will be correct)
			ctx.in.mark(1000);
			try {
				ctx.in.parseTEND();
				tendMet = true;
			}
			catch (ENDF_UnexpectedEOFException e) {
				tendMet = true;
			}
			catch (ENDF_Exception e) {
				// Any ENDF error other than EOF is taken to mean that another material follows.
				tendMet = false;
			}
			ctx.in.reset();
		}
	}
}
