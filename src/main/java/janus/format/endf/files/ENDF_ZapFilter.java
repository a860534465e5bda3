package janus.format.endf.files;

import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;

import java.io.IOException;

/**
 * Filter of the MF files and MT sections that are not decoded: each section is read through to
 * its SEND and put in the output with no data, only its location.
 */
public class ENDF_ZapFilter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		skipMT(ctx, MT);
	}

	/**
	 * Skips the section MT of the current MF, up to and including its SEND.
	 */
	public static void skipMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		ctx.in.resetENDF();
		boolean sendMet = false;
		while (!sendMet) {
			sendMet = ctx.in.skipLine();
		}
		Location location = ctx.endMT();
		ctx.output.put(ctx.currentRefs, null, ctx.currentENDFRefs, location);
	}
}
