/*
 * Adapts the generic FormatFilter interface to INTER parsing: parse bundles the stream, output,
 * logger, statistics and notification into a fresh INTER_FilterContext and hands it to one
 * INTER_FileFilter. That file filter is kept across calls, so stopImport can reach a parse that is
 * running.
 */
package janus.format.inter;

import janus.format.FormatException;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterNotification;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatFilterStatistics;
import janus.format.FormatInputStream;
import janus.format.inter.filters.INTER_FileFilter;
import janus.format.inter.filters.INTER_InputStream;

import java.io.IOException;

public class INTER_Filter implements FormatFilter {
  /**
   * Created once per filter, so stopImport from another thread flags the same object whose parse
   * loop is checking it.
   */
  private INTER_FileFilter fileFilter = new INTER_FileFilter();

  public void stopImport() {
    fileFilter.stopImport();
  }

  public void parse(FormatInputStream input,
      FormatFilterOutput output,
      FormatFilterLogger logger,
      FormatFilterStatistics statistics,
      FormatFilterNotification notification) throws FormatException, IOException,
      FormatFilterOutputException {
    INTER_FilterContext ctx = new INTER_FilterContext();
    // The cast happens outside the try, so an input that is not an INTER_InputStream fails with
    // ClassCastException straight to the caller.
    ctx.in = (INTER_InputStream)input;
    ctx.output = output;
    ctx.logger = logger;
    ctx.statistics = statistics;
    ctx.setNotification(notification);

    // Failures other than I/O and output errors are logged with the current refs and position and
    // not rethrown, so parse returns normally after such an error.
    try {
      fileFilter.parse(ctx);
      // Reports the final stream offset only when the file filter returns without throwing, which
      // includes an early return after the import was stopped.
      if(notification != null)
        notification.bytesRead(ctx.in.getCurrentPosition().getOffset());
    }
    catch(FormatException fe) {
      logger.exception(fe, ctx.currentINTERRefs, ctx.in.getCurrentPosition());
    }
    catch(Exception e) {
      // IOException and output errors stay visible to the caller; everything else, such as a
      // runtime error from a field cast, is only logged.
      if (e instanceof IOException) throw (IOException) e;
      if (e instanceof FormatFilterOutputException) throw (FormatFilterOutputException) e;
      logger.exception(e, ctx.currentINTERRefs, ctx.in.getCurrentPosition());
    }
  }
}
