/*
 * Adapts the BOXER tape parser to the generic filter interface. Each parse builds a fresh context
 * from the stream, output, logger, statistics and notification and hands it to the tape filter.
 * When parsing finishes, parse reports the final byte offset. Format errors and other unexpected
 * exceptions are logged with the current table refs and position, and parse then returns normally,
 * while I/O and output failures propagate to the caller.
 */
package janus.format.boxer;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.boxer.filters.BOXER_TapeFilter;

import java.io.IOException;

/**
 * A BOXER filter.
 * 
 */
public class BOXER_Filter implements FormatFilter {
	/**
	 * One tape filter serves every parse call on this instance, which is how stopImport reaches
	 * the parse currently running on it.
	 */
	private BOXER_TapeFilter tapeFilter = new BOXER_TapeFilter();
	
	public void stopImport() {
		tapeFilter.stopImport();
	}
	
	public void parse(
				FormatInputStream input,
				FormatFilterOutput output,
				FormatFilterLogger logger,
				FormatFilterStatistics statistics,
				FormatFilterNotification notification
				)	throws IOException, FormatFilterOutputException {
		BOXER_FilterContext ctx = new BOXER_FilterContext();
		
		ctx.in = input;
		ctx.output = output;
		ctx.logger = logger;
		ctx.statistics = statistics;
		ctx.setNotification(notification);
		
		try {
			tapeFilter.parseTape(ctx);
			
			if (notification != null) {
				notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
			}
		} catch (FormatException e) {
			// Format and all other errors but I/O and output errors are logged with the current
			// table refs and stream position, and parse then returns normally.
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		} catch (Exception e) {
			if (e instanceof IOException) throw (IOException) e;
			if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
			logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
		}
	}
}
