/*
 * Reads a whole ERRORR tape. It checks for a leading TPID, then parses materials one after another
 * until a TEND record, the end of input or stopImport. stopImport is forwarded to the material
 * filter, so a material in progress also stops.
 */
package janus.format.errorr.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endflike.ENDFLike_Exception;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;

import java.io.IOException;

public class ERRORR_TapeFilter {

	private ERRORR_MaterialFilter materialFilter = new ERRORR_MaterialFilter();
    private volatile boolean proceed;

    public void stopImport() {
        proceed = false;
        this.materialFilter.stopImport();
    }

	public void parseTape(ERRORR_FilterContext ctx)
		throws FormatFilterOutputException, ERRORR_Exception,
		       ENDF_Exception, ENDFLike_Exception,
		       ENDF_UnexpectedEOFException, IOException {
		int result;
		boolean tendMet;

		proceed = true;
		// Codes 2 and 3 are accepted silently. Code 1 and any other value only raise a warning,
		// and parsing continues.
		result = ctx.in.readTPID();
		switch(result) {
		case 1:
			ctx.warning("Can't determine if file begin with a TPID");
			break;
		case 2:
		case 3:
			break;
		default:
			ctx.warning("ReadTPID returned an unknown code", Integer.toString(result));
		}
		tendMet = false;
		while(!tendMet && proceed) {
			materialFilter.parseMaterial(ctx);
			// The stream is marked and reset around the TEND probe, so a failed probe leaves the
			// next material's first line unread. An unexpected end of file also ends the tape.
			ctx.in.mark(1000);
			try {
				ctx.in.parseTEND();
				tendMet = true;
			}
			catch(ENDF_UnexpectedEOFException e) {
				tendMet = true;
			}
			catch(ENDF_Exception e) {
				tendMet = false;
			}
			ctx.in.reset();
		}
	}
}
