package janus.format.nubase;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.nubase.filters.NUBASE_FileFilter;
import janus.format.nubase.filters.NUBASE_InputStream;

import java.io.IOException;

/**
 * This class implements the filter for NUBASE format.
 * 
 * 
 */
public class NUBASE_Filter implements FormatFilter {
    /**
     * One file filter per instance, kept so that stopImport can reach a parse running on it.
     */
    private NUBASE_FileFilter fileFilter;

    /**
     * Constructor of <code>NUBASE_Filter</code>.
     */
    public NUBASE_Filter() {
        super();
        this.fileFilter = new NUBASE_FileFilter();
    }

    /**
     * Stops the parsing operation.
     */
    public void stopImport() {
        fileFilter.stopImport();
    }

    /**
     * Parses the specified input and handles the resulting objects by the specified output.
     * 
     * @param input
     *        <code>FormatInputStream</code> containing data to parse.
     * @param output
     *        <code>FormatFilterOutput</code> that handles the parsed objects.
     * @param logger
     *        <code>FormatFilterLogger</code> that logs the errors.
     * @param statistics
     *        <code>FormatFilterStatistics</code> that reports the statistics.
     * @param notification
     *        <code>FormatFilterNotification</code> that handles file parsing notifications
     * @throws IOException
     *         Indicates I/O errors.
     * @throws FormatFilterOutputException
     *         Indicates that the caller-provided <code>FormatFilterOutput</code> has aborted the parsing operation.
     */
    public void parse(FormatInputStream input, FormatFilterOutput output, FormatFilterLogger logger,
                      FormatFilterStatistics statistics, FormatFilterNotification notification) throws IOException,
                                                                                               FormatFilterOutputException {
        NUBASE_FilterContext ctx = new NUBASE_FilterContext();
        // init context
        ctx.in = (NUBASE_InputStream)input;
        ctx.output = output;
        ctx.logger = logger;
        ctx.statistics = statistics;
        ctx.setNotification(notification);
        // parse
        try {
            fileFilter.parse(ctx);
            // Notification is optional, and bytes read are reported only when parsing finishes
            // without an exception.
            if (notification != null) {
                notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
            }
        } catch (FormatException e) {
            rethrowIfDeclared(e);
            logger.exception(e, ctx.currentNUBASERefs, ctx.in.getCurrentPosition());
        } catch (Exception e) {
            rethrowIfDeclared(e);
            logger.exception(e, ctx.currentNUBASERefs, ctx.in.getCurrentPosition());
        }
    }

    /**
     * Rethrows the specified throwable if it is one of the exceptions declared by parse.
     */
    private static void rethrowIfDeclared(Throwable t) throws IOException, FormatFilterOutputException {
        if (t instanceof IOException) {
            throw (IOException)t;
        }
        if (t instanceof FormatFilterOutputException) {
            throw (FormatFilterOutputException)t;
        }
    }

}
