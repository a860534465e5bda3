/*
 * Parses EXFOR input by building a fresh EXFOR_FilterContext from the caller's stream, output,
 * logger, statistics and notification, then passing it to one EXFOR_FileFilter per filter
 * instance. Format errors and other unexpected exceptions are logged with the current subentry
 * refs and stream position instead of propagating, while IOException and
 * FormatFilterOutputException are rethrown.
 */
package janus.format.exfor;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.exfor.filters.EXFOR_FileFilter;
import janus.format.exfor.filters.EXFOR_InputStream;

import java.io.IOException;

public class EXFOR_Filter implements FormatFilter {

public void stopImport() {
	fileFilter.stopImport();
}

public void parse(FormatInputStream in, FormatFilterOutput output, FormatFilterLogger logger, FormatFilterStatistics statistics, FormatFilterNotification notification) throws IOException, FormatException, FormatFilterOutputException {
	EXFOR_FilterContext ctx = new EXFOR_FilterContext();
	// The stream must be an EXFOR_InputStream; any other type fails with ClassCastException here,
	// outside the try block, so it is not logged.
	ctx.in = (EXFOR_InputStream) in;
	ctx.output = output;
	ctx.logger = logger;
	ctx.statistics = statistics;
	ctx.setNotification(notification);
	ctx.setDicProvider(output.getDicProvider());
	try {
		fileFilter.parseFile(ctx);
		// The final byte offset is reported only when parsing completes normally.
		if (notification != null)
			notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
	} catch (FormatException e) {
		logger.exception(e, ctx.currentEXFORRefs, ctx.in.getCurrentPosition());
	} catch (Exception e) {
		if (e instanceof IOException) throw (IOException) e;
		if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
		logger.exception(e, ctx.currentEXFORRefs, ctx.in.getCurrentPosition());
	}
}

/**
 * Held in a field so stopImport reaches the same file filter that parse uses.
 */
private EXFOR_FileFilter fileFilter = new EXFOR_FileFilter();

}
