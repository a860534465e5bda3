/*
 * Records import diagnostics as text lines and gathers counts, sums and extrema for a summary
 * written at close. Messages, errors, warnings and exceptions go straight to an error writer with
 * a fixed-width prefix, while statistic, sum and extrema feed an ImportStatistics object created
 * on first use. close prints that summary to the stats writer, which may be a separate file, the
 * same writer as the errors, or absent. The writers are PrintWriters without auto-flush, so close
 * must be called for buffered lines to reach their destination.
 */
package janus.format.tools;

import janus.format.FormatRefs;
import janus.format.Position;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ImportFileLogger implements ImportLogger {
  private static final Logger logger = Logger.getLogger(ImportFileLogger.class);

  private PrintWriter errWriter = null;
  private PrintWriter statsWriter = null;

  private static final String HEAD_EXCEPTION = "EXCEPTION> ";
  private static final String HEAD_ERROR     = "ERROR    > ";
  private static final String HEAD_WARNING   = "WARNING  > ";
  private static final String HEAD_INFO      = "INFO     > ";

  private ImportStatistics statistics = null;

  /**
   * Opens name.err and name.stats inside logFolder; a file that can't be opened is reported
   * through log4j and replaced by System.err, so the constructor does not throw for it.
   */
  public ImportFileLogger(File logFolder, String logFilenameWithoutExtension) {
    File errFile = new File(logFolder, logFilenameWithoutExtension + ".err");
    try {
      OutputStream errStream = new FileOutputStream(errFile);
      errWriter = new PrintWriter(errStream);
    } catch (FileNotFoundException e) {
      logger.error("Can't create ERR file [" + errFile.getAbsolutePath() + "]", e);
      errWriter = new PrintWriter(System.err);
    }
    File statsFile = new File(logFolder, logFilenameWithoutExtension + ".stats");
    try {
      OutputStream statsStream = new FileOutputStream(statsFile);
      statsWriter = new PrintWriter(statsStream);
    } catch (FileNotFoundException e) {
      logger.error("Can't create STATS file [" + statsFile.getAbsolutePath() + "]", e);
      statsWriter = new PrintWriter(System.err);
    }
  }

  /**
   * Both kinds of output share one writer here; with dumpStatistics false the stats writer is
   * null, so statistics are still gathered but close never prints them.
   */
  public ImportFileLogger(OutputStream outputStream, boolean dumpStatistics) {
    errWriter = new PrintWriter(outputStream);
    statsWriter = dumpStatistics ? errWriter : null;
  }

  public void close() {
    // statistics may share the error writer, so they are written before it is closed
    if (statistics != null && statsWriter != null) {
      writeStatistics(statsWriter, statistics);
      statsWriter.close();
    }
    errWriter.close();
  }

  /**
   * Null references or position are printed as the word "null" by string concatenation, e.g.
   * "ERROR    > Bad value @(null) @(null)".
   */
  public void error(String message, FormatRefs formatRefs, Position position) {
    errWriter.println(HEAD_ERROR + message + " @(" + formatRefs + ") @(" + position + ")");
  }

  /**
   * The header line is followed by the full stack trace on the same writer.
   */
  public void exception(Throwable t) {
    StringBuffer sb = new StringBuffer();
    sb.append(HEAD_EXCEPTION);
    sb.append(t.getClass().toString());
    if (t.getMessage() != null) {
      sb.append(" - ");
      sb.append(t.getMessage());
    }
    errWriter.println(sb.toString());
    t.printStackTrace(errWriter);
  }

  public void exception(Throwable t, FormatRefs formatRefs, Position position) {
    StringBuffer sb = new StringBuffer();
    sb.append(HEAD_EXCEPTION);
    sb.append(t.getClass().toString());
    if (t.getMessage() != null) {
      sb.append(" - ");
      sb.append(t.getMessage());
    }
    sb.append(" @(");
    sb.append(formatRefs);
    sb.append(")");
    sb.append(" @(");
    sb.append(position);
    sb.append(")");
    // A throwable without a message prints " - null" here, unlike the single-argument form, and
    // the stack trace follows.
    errWriter.println(HEAD_EXCEPTION +
                          t.getClass().toString() +
                          " - " +
                          t.getMessage() +
                          " @(" +
                          formatRefs +
                          ") @(" +
                          position +
                          ")");
    t.printStackTrace(errWriter);
  }

  public void extrema(String key, double value, FormatRefs formatRefs) {
    getStatictics().updateExtrema(key, value, formatRefs);
  }

  public void message(String message) {
    errWriter.println(HEAD_INFO + message);
  }

  /**
   * formatRefs must not be null, because clone is called on it; the cloned reference is what gets
   * stored with the count.
   */
  public void statistic(String keyType, String keyDetail, FormatRefs formatRefs) {
    getStatictics().incrementKey(keyType, keyDetail, (FormatRefs)formatRefs.clone());
  }

  public void sum(String key, int nb) {
    getStatictics().incrementSum(key, nb);
  }

  public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
    StringBuffer sb = new StringBuffer();
    sb.append(HEAD_WARNING);
    sb.append(messageType);
    if (messageDetail != null) {
      sb.append(" [");
      sb.append(messageDetail);
      sb.append("]");
    }
    sb.append(" @(");
    sb.append(formatRefs);
    sb.append(")");
    sb.append(" @(");
    sb.append(position);
    sb.append(")");
    errWriter.println(sb.toString());
  }

  /**
   * statistics stays null until the first extrema, statistic or sum call, which lets close skip
   * the summary entirely when nothing was recorded.
   */
  private ImportStatistics getStatictics() {
    if (statistics == null)
      statistics = new ImportStatistics();
    return statistics;
  }

  /**
   * The "Statistics :" heading appears only if at least one of the three collections has entries;
   * sections then follow in the order counts, sums, extrema, and any empty section is skipped.
   */
  private void writeStatistics(PrintWriter pw, ImportStatistics statistics) {
    TreeMap treeMapExtrema = statistics.getTreeMapExtrema();
    Map mapTreeMapStats = statistics.getTreeMapStats();
    TreeMap treeMapSums = statistics.getTreeMapSums();
    if (treeMapExtrema.size() > 0 || mapTreeMapStats.size() > 0 || treeMapSums.size() > 0)
      pw.println("Statistics :");

    // Counts are grouped by type: each type prints "type:" followed by its details, indented two
    // spaces as "detail : entry", in the sorted order of that type's SortedMap.
    if (mapTreeMapStats.size() > 0) {
      pw.println("--- counts ---------");
      Iterator it = mapTreeMapStats.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry mapEntry = (Map.Entry)it.next();
        String keyType = (String)mapEntry.getKey();
        SortedMap treeMap = (SortedMap)mapEntry.getValue();

        pw.println(keyType + ":");

        Iterator it2 = treeMap.entrySet().iterator();
        while (it2.hasNext()) {
          Map.Entry mapEntry2 = (Map.Entry)it2.next();
          String keyDetail = (String)mapEntry2.getKey();
          ImportStatistics.StatisticsEntry entry = (ImportStatistics.StatisticsEntry)mapEntry2.getValue();
          pw.print("  ");
          pw.println(keyDetail + " : " + entry.toString());
        }
      }
    }

    // Sums and extrema come from TreeMaps, so their lines print in ascending key order.
    if (treeMapSums.size() > 0) {
      pw.println("--- sums ---------");
      Iterator it = treeMapSums.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry mapEntry = (Map.Entry)it.next();
        String key = (String)mapEntry.getKey();
        ImportStatistics.SumEntry entry = (ImportStatistics.SumEntry)mapEntry.getValue();
        pw.println(key + " : " + entry.toString());
      }
    }

    if (treeMapExtrema.size() > 0) {
      pw.println("--- extrema ---------");
      Iterator it = treeMapExtrema.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry mapEntry = (Map.Entry)it.next();
        String key = (String)mapEntry.getKey();
        ImportStatistics.ExtremaEntry entry = (ImportStatistics.ExtremaEntry)mapEntry.getValue();
        pw.println(key + " : " + entry.toString());
      }
    }

  }
}
