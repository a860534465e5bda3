/*
 * Contract for a parser that reads a format stream and feeds data, log messages, statistics and
 * material notifications to the given sinks.
 */
package janus.format;

import java.io.IOException;

public interface FormatFilter {
   public void parse(FormatInputStream fis,
                     FormatFilterOutput ffo,
                     FormatFilterLogger ffl,
                     FormatFilterStatistics stats,
                     FormatFilterNotification notification) throws IOException, FormatException, FormatFilterOutputException;

   public void stopImport();
}
