/*
 * Runs one CINDA parse by building a fresh CINDA_FilterContext that holds the stream, output,
 * logger, statistics, notification and the output's dictionary provider. It hands that context to
 * a CINDA_FileFilter, which reads the file. The context's refs and stream position supply the
 * location attached to any logged error.
 */
package janus.format.cinda;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.cinda.filters.CINDA_FileFilter;
import janus.format.cinda.filters.CINDA_InputStream;

import java.io.IOException;

/**
 * @see janus.format.cinda.CINDA_Format
 */
public class CINDA_Filter implements FormatFilter {

    /**
     * One file filter per instance, reused across parse calls, so stopImport reaches whatever
     * parse is running on this filter.
     */
    private CINDA_FileFilter fileFilter = new CINDA_FileFilter();

    /**
     * @see janus.format.FormatFilter#stopImport()
     */
    public void stopImport() {
        fileFilter.stopImport();
    }

    /**
     * @see janus.format.FormatFilter#parse(
     *      janus.format.FormatInputStream,
     *      janus.format.FormatFilterOutput,
     *      janus.format.FormatFilterLogger,
     *      janus.format.FormatFilterStatistics,
     *      janus.format.FormatFilterNotification)
     */
    public void parse(FormatInputStream in,
                      FormatFilterOutput output,
                      FormatFilterLogger logger,
                      FormatFilterStatistics statistics,
                      FormatFilterNotification notification)
        throws IOException, FormatException, FormatFilterOutputException {
        CINDA_FilterContext ctx = new CINDA_FilterContext();
        // The cast requires the stream made by CINDA_Format.createFormatInputStream; any other
        // FormatInputStream throws ClassCastException here, before the try block.
        ctx.in = (CINDA_InputStream)in;
        ctx.output = output;
        ctx.logger = logger;
        ctx.statistics = statistics;
        ctx.setNotification(notification);
        ctx.setDicProvider(output.getDicProvider());
        // Errors other than I/O and output errors are logged, not rethrown, with the block and
        // sequence of the last line reached. The final byte count is reported only when parsing
        // completes.
        try {
            fileFilter.parseFile(ctx);
            if (notification != null)
                notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
        } catch (FormatException e) {
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        } catch (Exception e) {
            // Both are checked exceptions that the catch-all would otherwise swallow, so each is
            // rethrown unchanged.
            if (e instanceof IOException) throw (IOException) e;
            if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        }
    }

}
