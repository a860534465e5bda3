package janus.format.endf.files;

import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_Directory;

import java.io.IOException;

/**
 * Filter to read an ENDF file.
 *<p>
 * To be extended.
 * </p>
 * <p>
 * Takes an input an ENDF stream, outputs datas and references.
 * </p>
 *  
 */
public abstract class ENDF_FileFilter {

	/**
	 * Current parsing proceeding
	 */
	private volatile boolean proceed;

	/**
	 * Force the cancellation of the importation.
	 */
	public void stopImport() {
		// Only clears the flag; parse stops before the next MT section, and the FEND record is
		// then left unread.
		proceed = false;
	}

	/**
	 * Do the filtering
	 * @param ctx Parsing context
	 * @param directory ENDF directory to parse
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	public void parse(ENDF_FilterContext ctx, ENDF_Directory directory) throws FormatFilterOutputException, ENDF_Exception, IOException {
		// Reset on every call, so a stop requested before parse starts is not honoured.
		proceed = true;
		int MF = directory.getCurrentEntryMF();
		ctx.newMF(MF);

		ctx.currentENDFRefs.setMF(MF);
		// Loops over consecutive directory entries of the same MF; the first entry with another MF
		// ends this file.
		while (directory.hasMoreEntries() && (directory.getCurrentEntryMF() == MF) && proceed) {
			directory.getCurrentEntryMT();
			try {
				this.parseMT(ctx, directory.getCurrentEntryMT());
			} catch (ENDF_Exception e) {
				// A bad section is reported and skipped rather than aborting the whole file; the
				// following sections still get parsed.
				ctx.exception(e);

				//goto to next section
				ctx.in.resetENDF();
				boolean sendMet = false;
				while (!sendMet) {
					sendMet = ctx.in.skipLine();
				}
				Location location = ctx.endMT(); //force end of MT
				// Null data still records the refs and location of the failed section.
				ctx.output.put(ctx.currentRefs, null, ctx.currentENDFRefs, location);
			}
			directory.nextEntry();
		}

		// After a stop the stream sits mid-file, so reading FEND there would fail.
		if (proceed) {
			ctx.in.parseFEND();
		}

	}

	/**
	 * Method which has to be implemented by heritage
	 * @param ctx Parsing context
	 * @param MT MT section to parse
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	public abstract void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException;

}
