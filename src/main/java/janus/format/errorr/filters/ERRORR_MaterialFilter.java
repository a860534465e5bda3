/*
 * Drives the parsing of one material. MF=1 MT=451 is read first to learn the material, then
 * sections are dispatched by MF until the MEND record. MF 1, 3 and 33 go to their own filters, and
 * other MFs are skipped. stopImport clears a volatile flag that is checked between sections, so
 * another thread can end the loop early.
 */
package janus.format.errorr.filters;

import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endflike.ENDFLike_Exception;
import janus.format.endflike.ENDFLike_ZapFilter;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;

import java.io.IOException;

public class ERRORR_MaterialFilter {

	private volatile boolean proceed;

	private ERRORR_MF1Filter mf1Filter = new ERRORR_MF1Filter();
	private ERRORR_MF3Filter mf3Filter = new ERRORR_MF3Filter();
	private ERRORR_MF33Filter mf33Filter = new ERRORR_MF33Filter();

	public void stopImport() {
        proceed = false;
    }

	public void parseMaterial(ERRORR_FilterContext ctx)
		throws IOException, ERRORR_Exception, ENDF_Exception,
		ENDFLike_Exception, ENDF_UnexpectedEOFException, FormatFilterOutputException {
		int nextMFMT;
		int nextMF;
		int nextMT;
		boolean mendMet;

		proceed = true;
		// The material is opened with an unknown ZA, then reopened with the id that MT=451
		// publishes. MT=451 must therefore be the first section of the material.
		ctx.newMaterialZAUnknown();
		mf1Filter.parseMT(ctx, 451);
		ctx.newMaterial(ctx.currentRefs.getMaterialId());

		mendMet = false;
		while(!mendMet && proceed) {
			// The peeked value packs MF and MT as MF*1000+MT; for example, 33102 gives MF=33 and
			// MT=102, while -1 and -2 mark MEND and FEND.
			nextMFMT = ctx.in.lookAtNextLine();
			if(nextMFMT == -1) { // MEND
				ctx.in.parseMEND();
				mendMet = true;
			}
			else if(nextMFMT == -2) { // FEND
				ctx.in.parseFEND();
			}
			else {
				nextMF = nextMFMT/1000;
				nextMT = nextMFMT%1000;
				parseMFMT(nextMF, nextMT, ctx);
			}
		}
	}

	public void parseMFMT(int mf, int mt, ERRORR_FilterContext ctx)
		throws IOException, ERRORR_Exception, ENDF_Exception,
			ENDFLike_Exception, ENDF_UnexpectedEOFException, FormatFilterOutputException {
		boolean sendMet;
		Location location;
		proceed = true;
		try {
			// Only an ENDFLike_Exception from these calls is recovered below. Any other exception
			// leaves this method and ends the whole material.
			switch(mf) {
			case 1: mf1Filter.parseMT(ctx, mt); break;
			case 3: mf3Filter.parseMT(ctx, mt); break;
			case 33: mf33Filter.parseMT(ctx, mt); break;
			default:ENDFLike_ZapFilter.skipMF(ctx, mf); break;
			}
		}
		catch(ENDFLike_Exception e) {
			// Report the problem, skip to the end of the section and put an empty entry
			ctx.exception(e);
			ctx.in.resetENDF();
			sendMet = false;
			while(!sendMet)
				sendMet = ctx.in.skipLine();
			location = ctx.endMT();
			ctx.output.put(ctx.currentRefs,
							null,
							ctx.getCurrentFormatRefs(),
							location);
		}
	}
}
