package janus.format.inter.filters;

import janus.format.FormatFilterLoggerDebug;
import janus.format.inter.INTER_FilterContext;
import janus.format.inter.INTER_Format;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the INTER filters on a file and records what they put, one list per argument of put (the
 * same index in each list belongs to one call). main prints the records of the files given.
 */
public class INTER_LineFilterTestCase {
  private final List refsList = new ArrayList();
  private final List datasList = new ArrayList();
  private final List formatRefsList = new ArrayList();
  private final List locationsList = new ArrayList();

  /**
   * Parses an INTER file; the records are added to the lists.
   */
  public void parse(File file) throws Exception {
    INTER_FilterContext ctx = new INTER_FilterContext();
    // The cast requires INTER_Format to open files as INTER_InputStream.
    ctx.in = (INTER_InputStream) INTER_Format.getInstance().open(file);
    ctx.output = new RecordingFormatFilterOutput(this, refsList, datasList, formatRefsList, locationsList);
    ctx.logger = new FormatFilterLoggerDebug();
    try {
      new INTER_FileFilter().parse(ctx);
    }
    finally {
      // The stream is closed even when parsing throws. Records put before the failure stay in the
      // lists.
      ctx.in.close();
    }
  }

  public List getRefsList() {
    return refsList;
  }

  public List getDatasList() {
    return datasList;
  }

  public List getFormatRefsList() {
    return formatRefsList;
  }

  public static void main(String[] args) throws Exception {
    for (int i = 0; i < args.length; i++) {
      // A new instance per file keeps the recorded lists of different files apart.
      INTER_LineFilterTestCase testCase = new INTER_LineFilterTestCase();
      testCase.parse(new File(args[i]));
      // Only format refs and data are printed, paired by index j.
      for (int j = 0; j < testCase.getDatasList().size(); j++)
        System.out.println(testCase.getFormatRefsList().get(j) + " : " + testCase.getDatasList().get(j));
    }
  }
}
