/*
 * Adapts the generic format-filter interface to ENDF tape parsing. parse builds one request naming
 * the MF numbers to read and a context holding the stream, output, logger, statistics and
 * notification. It then hands the context to a single long-lived tape filter. stopImport forwards
 * to that same tape filter, so a stop can reach a parse that is running.
 */
package janus.format.endf;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endf.files.ENDF_TapeFilter;
import janus.format.endf.filters.ENDF_InputStream;

import java.io.IOException;

public class ENDF_Filter
    implements FormatFilter {
    /**
     * One tape filter serves every parse call and every stopImport call on this object.
     */
    private ENDF_TapeFilter tapeFilter = new ENDF_TapeFilter();

    @Override
    public void stopImport() {
        tapeFilter.stopImport();
    }

    @Override
    public void parse(
        FormatInputStream in,
        FormatFilterOutput output,
        FormatFilterLogger logger,
        FormatFilterStatistics statistics,
        FormatFilterNotification notification
    )
    throws FormatFilterOutputException, IOException {
        ENDF_FilterRequest request = new ENDF_FilterRequest();
        // Fifteen MF numbers are requested; MF 11 is not among them.
        int[] parsedMFs = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 33
        };
        for (int i = 0; i < parsedMFs.length; i++) {
            request.addMF(parsedMFs[i]);
        }

        ENDF_FilterContext ctx = new ENDF_FilterContext();
        // The cast runs before the try, so a stream of another class fails with a
        // ClassCastException that propagates to the caller.
        ctx.in = (ENDF_InputStream) in;
        ctx.request = request;
        ctx.output = output;
        ctx.logger = logger;
        ctx.statistics = statistics;
        ctx.setNotification(notification);

        try {
            // Parse ENDF tape
            tapeFilter.parseTape(ctx);
            // Reports the final offset only after the tape parsed without error.
            if (notification != null)
                notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
        } catch (FormatException e) {
            // Errors other than I/O and output errors are logged with the current refs and
            // position instead of being thrown, so parse returns normally after a failure.
            logger.exception(e, ctx.currentENDFRefs, ctx.in.getCurrentPosition());
        } catch (Exception e) {
            // I/O and output failures are rethrown unchanged; everything else is logged below,
            // like FormatException.
            if (e instanceof IOException) throw (IOException) e;
            if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
            logger.exception(e, ctx.currentENDFRefs, ctx.in.getCurrentPosition());
        }
    }
}
