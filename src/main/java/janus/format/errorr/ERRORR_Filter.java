/*
 * Parses an ERRORR tape. parse builds a fresh ERRORR_FilterContext around the given stream,
 * output, logger, statistics and notification, then passes it to the one ERRORR_TapeFilter this
 * filter owns, which stopImport also reaches. Format errors are logged with the current refs and
 * stream position instead of thrown.
 */
package janus.format.errorr;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.errorr.filters.ERRORR_TapeFilter;

import java.io.IOException;

public class ERRORR_Filter implements FormatFilter
{
    /* the filter for ERRORR tapes */
    private ERRORR_TapeFilter tapeFilter;
    
    public ERRORR_Filter()
    {
        tapeFilter = new ERRORR_TapeFilter();
    }
    
    public void stopImport()
    {
        tapeFilter.stopImport();
    }
    
    /**
     * try to parse the ERRORR format till in is exhausted
     * @exception FormatFilterOutputException in case of errors in the filter put method.
     */
    public void parse(
            FormatInputStream input, FormatFilterOutput output,
            FormatFilterLogger logger, FormatFilterStatistics statistics,
            FormatFilterNotification notification)
    throws IOException, FormatFilterOutputException
    {
        ERRORR_FilterContext ctx = new ERRORR_FilterContext();
        // The input must be an ENDFLike_InputStream, as ERRORR_Format creates; otherwise the cast
        // throws outside the try.
        ctx.in = (ENDFLike_InputStream) input;
        ctx.output = output;
        ctx.logger = logger;
        ctx.statistics = statistics;
        ctx.setNotification(notification);
        
        try {
            tapeFilter.parseTape(ctx);
            // The final progress report is sent only when parsing ends without an exception.
            if (notification != null) notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
        } catch (FormatException e) {
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        } catch (Exception e) { // unexpected exception
            // IOException and FormatFilterOutputException are rethrown unchanged; any other
            // exception is logged and parse returns normally.
            if (e instanceof IOException) throw (IOException) e;
            if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
            logger.exception(e, ctx.getCurrentFormatRefs(), ctx.in.getCurrentPosition());
        }
    }
}
