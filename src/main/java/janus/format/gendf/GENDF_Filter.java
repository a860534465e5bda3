/*
 * Entry filter for GENDF input. parse packs the stream, output, logger, statistics and
 * notification into a fresh GENDF_FilterContext and hands it to the one GENDF_TapeFilter created
 * with this filter. Format errors and other non-I/O exceptions are logged with the current refs
 * and stream position instead of being thrown. IOException and FormatFilterOutputException still
 * reach the caller. stopImport forwards to the same tape filter object that parse uses.
 */
package janus.format.gendf;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.gendf.filters.GENDF_TapeFilter;

import java.io.IOException;

/**
 *  The GENDF_Filter class parses a gendf file and transfer the data to
 * the filter output.
 */
public class GENDF_Filter implements FormatFilter
{

	/**
	 * Created once per filter and reused by every parse call, so any state it keeps carries over
	 * between calls.
	 */
	private GENDF_TapeFilter tapeFilter;

	public GENDF_Filter()
	{
		tapeFilter=new GENDF_TapeFilter();
	}

	public void stopImport()
	{
		tapeFilter.stopImport();
	}

	public void parse(
		FormatInputStream input,
		FormatFilterOutput output,
		FormatFilterLogger logger,
		FormatFilterStatistics statistics,
		FormatFilterNotification notification)
		throws IOException,FormatFilterOutputException
	{
		GENDF_FilterContext ctx=new GENDF_FilterContext();
		// The input must be an ENDFLike_InputStream; any other type throws ClassCastException
		// here, before the try block, so it is not logged.
		ctx.in=(ENDFLike_InputStream)input;
		ctx.output=output;
		ctx.logger=logger;
		ctx.statistics=statistics;
		ctx.setNotification(notification);
		try
		{
			tapeFilter.parseTape(ctx);
			if (notification!=null)
			{
				// Reports the stream offset as bytes read only after the tape parsed without an
				// exception, and only when a notification was given.
				notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
			}
		}
		catch (FormatException e)
		{
			// The refs reflect the last MF and MT recorded in the context, so the log points at
			// the section being parsed when the error arose.
			logger.exception(e,ctx.getCurrentFormatRefs(),ctx.in.getCurrentPosition());
		}
		catch (Exception e)
		{
			// These two checked types are rethrown because parse declares them; other exceptions,
			// including runtime ones, are logged and parse returns normally.
			if (e instanceof IOException) throw (IOException) e;
			if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
			logger.exception(e,ctx.getCurrentFormatRefs(),ctx.in.getCurrentPosition());
		}
	}
}
