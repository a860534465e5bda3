/*
 * Reads a CINDA exchange file and, for each data line with operation D, M or A, searches a CINDA
 * database for stored lines with the same material, incident and outgoing reaction, quantity and
 * institute, printing them to standard output. main builds the connection id and file from its two
 * arguments and calls go. go opens the connection, walks the file with CINDA_InputStream and
 * CINDA_LineFilter, and passes each accepted line to processCindaLine, which gets matches from
 * getDbMatchingLines. Search results are cached per UniqueKeyCacheEntry so a repeated key is
 * searched only once.
 */
package janus.format.cinda.tools;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.labs.AreaId;
import janus.database.MaterialId;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.search.SearchException;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.format.Position;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.CINDA_FilterContext;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.filters.CINDA_InputStream;
import janus.format.cinda.filters.CINDA_LineFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.brametro.tools.StringToolbox;

/**
 * Analyses a CINDA exchange file and lists the matching lines found in the database.
 *
 */
public class CindaBlocksFinder {
  private JanisConnectionId cindaConnectionId;
  private File exchangeFile;

  /**
   * Separator printed before each exchange line; main fills it with '-' before go runs, and
   * println(char[]) prints all 80 characters.
   */
  private static char[] DOTS = new char[80];

  /**
   * Cache key built from one exchange line; equals dereferences the first five fields directly, so
   * they must be non-null, while oldQuantityCode may be null.
   */
  private static class UniqueKeyCacheEntry {
    private MaterialId materialId;
    private String reactionIn;
    private String reactionOut;
    private NewCindaQuantityCode quantityCode;
    private InstituteCode instituteCode;
    private OldNewCindaQuantityCode oldQuantityCode;

    public UniqueKeyCacheEntry(MaterialId materialId, String reactionIn, String reactionOut, NewCindaQuantityCode quantityCode, InstituteCode instituteCode, OldNewCindaQuantityCode oldQuantityCode) {
      this.materialId = materialId;
      this.reactionIn = reactionIn;
      this.reactionOut = reactionOut;
      this.quantityCode = quantityCode;
      this.instituteCode = instituteCode;
      this.oldQuantityCode = oldQuantityCode;
    }

    public boolean equals(Object o) {
      if ( !(o instanceof UniqueKeyCacheEntry) ) {
        return false;
      }
      UniqueKeyCacheEntry other = (UniqueKeyCacheEntry)o;
      return 
        materialId.equals(other.materialId) 
        && reactionIn.equals(other.reactionIn) 
        && reactionOut.equals(other.reactionOut) 
        && quantityCode.equals(other.quantityCode) 
        && instituteCode.equals(other.instituteCode) 
        && (oldQuantityCode == null 
            ? other.oldQuantityCode == null 
            : oldQuantityCode.equals(other.oldQuantityCode));
    }

    /**
     * Sums the field hashes; a null oldQuantityCode adds nothing, which matches equals treating
     * two nulls as equal.
     */
    public int hashCode() {
      int result = materialId.hashCode();
      result += 17 * reactionIn.hashCode();
      result += 17 * reactionOut.hashCode();
      result += 17 * quantityCode.hashCode();
      result += 17 * instituteCode.hashCode();
      if ( oldQuantityCode != null ) {
        result += 17 * oldQuantityCode.hashCode();
      }
      return result;
    }
  }
  
  /**
   * Maps each UniqueKeyCacheEntry to the List of CINDA_SearchResult returned for it; filled only
   * by getDbMatchingLines.
   */
  private Map uniqueKeyCache;

  /**
   * Orders results by block number, then by ascending sequence number, so two results in the same
   * block with sequences 3 and 7 print as 3 then 7.
   */
  private static class CINDA_SearchResultBlockSequenceComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      CINDA_SearchResult line1 = (CINDA_SearchResult)o1;
      CINDA_SearchResult line2 = (CINDA_SearchResult)o2;
      if ( line1.getBlockNumber().compareTo(line2.getBlockNumber()) < 0 ) {
        return -1;
      } else if ( line1.getBlockNumber().compareTo(line2.getBlockNumber()) > 0 ) {
        return 1;
      } else if ( line1.getSequenceNumber() < line2.getSequenceNumber() ) {
        return -1;
      } else if ( line1.getSequenceNumber() > line2.getSequenceNumber() ) {
        return 1;
      }
      return 0;
    }
  }

  public CindaBlocksFinder(JanisConnectionId cindaConnectionId, File exchangeFile) {
    this.cindaConnectionId = cindaConnectionId;
    this.exchangeFile = exchangeFile;
    uniqueKeyCache = new HashMap();
  }

  /**
   * Exactly two arguments are required, connection id string then exchange file path; any other
   * count exits with -1 without a message, and any Throwable is printed.
   */
  public static void main(String[] argv) {
    try {
      if ( argv.length != 2 ) {
        System.exit(-1);
      }
      Arrays.fill(DOTS, '-');
      String cindaConnectionIdStr = argv[0];
      JanisConnectionId cindaConnectionId = JanisConnectionIdFactory.buildFromString(cindaConnectionIdStr);
      
      String exchangeFilename = argv[1];
      File exchangeFile = new File(exchangeFilename);
      CindaBlocksFinder cindaBlocksFinder = new CindaBlocksFinder(cindaConnectionId, exchangeFile);

      cindaBlocksFinder.go();
    } catch ( Throwable t ) {
      t.printStackTrace();
    }
  }

  /**
   * Returns the cached list for the line's key, or on a miss builds search parameters from the
   * line, runs the search and collects every result. The old quantity code is part of the key but
   * not a search criterion.
   */
  private List getDbMatchingLines(CINDA_Line line, JanisReadConnection cindaConnection, PrintWriter printer) {
    UniqueKeyCacheEntry uniqueKey = new UniqueKeyCacheEntry(line.getMaterialId(), line.getReactionIn(), line.getReactionOut(), line.getQuantityCode(), line.getInstituteCode(), line.getOldQuantityCode());
    List dbMatchingLines = (List)uniqueKeyCache.get(uniqueKey);
    if ( dbMatchingLines == null ) {
      dbMatchingLines = new ArrayList();
      CINDA_SearchParameters searchParameters = new CINDA_SearchParameters();
      // material criteria
      searchParameters.getMaterialCriteria().initWith(line.getMaterialId(), false);
      // reaction criteria
      searchParameters.getReactionIncidentCriteria().addPattern(line.getReactionIn());	
      searchParameters.getReactionOutgoingCriteria().addPattern(line.getReactionOut());	
      // quantity criteria
      searchParameters.getQuantityCriteria().addPattern(line.getQuantityCode().getNewCindaQuantityCode());
      // institute criteria
      InstituteCode instituteCode = line.getInstituteCode();
      // The institute is matched on three parts: the area code as a single point, the country and
      // lab codes as patterns.
      searchParameters.getInstituteCriteria().getAreaCodeCriteria().addPoint(instituteCode.getAreaCode());
      searchParameters.getInstituteCriteria().getCountryCodeCriteria().addPattern(instituteCode.getCountryCode());
      searchParameters.getInstituteCriteria().getLabCodeCriteria().addPattern(instituteCode.getInstituteCode());

      try {
        SearchResults cindaResults = cindaConnection.search(searchParameters);
        while ( cindaResults.hasNext() ) {
          CINDA_SearchResult cindaResult  = (CINDA_SearchResult)cindaResults.next();
          dbMatchingLines.add(cindaResult);
        }
        cindaResults.close();
        // The list is cached only after the search completes; when a SearchException or
        // JanisConnectionException is caught, the trace goes to printer, the possibly partial list
        // is returned uncached, and the same key is searched again next time.
        uniqueKeyCache.put(uniqueKey, dbMatchingLines);
      } catch ( SearchException se ) {
        se.printStackTrace(printer);
      } catch ( JanisConnectionException jce ) {
        jce.printStackTrace(printer);
      }
    }
    return dbMatchingLines;
  }
  
  /**
   * Prints the separator and the exchange line indented by nine spaces, then one row per match:
   * "nf=", the 1-based counter formatted by StringToolbox.rightJustisfy with width 3, a
   * three-character marker, ':' and the stored line.
   */
  private void processCindaLine(CINDA_Line line, JanisReadConnection cindaConnection, PrintWriter printer) {
    printer.println(DOTS);
    printer.print("         ");
    printer.println(line.getCINDAString());
    List dbMatchingLines = getDbMatchingLines(line, cindaConnection, printer);
    // Sorts in place, so the list held in uniqueKeyCache is sorted too and later cache hits see it
    // already ordered.
    Collections.sort(dbMatchingLines, new CINDA_SearchResultBlockSequenceComparator());
    int i = 1;
    for ( Iterator it = dbMatchingLines.iterator(); it.hasNext(); )
    {
      CINDA_SearchResult cindaResult = (CINDA_SearchResult)it.next();
      printer.print("nf=");	
      printer.print(StringToolbox.rightJustisfy(i, 3));
      // mark the results that belong to the same block as the exchange line
      if ( Objects.equals(cindaResult.getBlockNumber(), line.getBlockNumber()) ) {
        printer.print("==>");
      } else {
        printer.print("   ");
      }
      printer.print(':');
      printer.println(cindaResult.toCINDALineString());
      i++;
    }
    printer.println("");
  }

  /**
   * The IllegalArgumentException for a missing CINDA search, and those thrown inside the loop, are
   * not caught here, so they end the run; only JanisConnectionException is printed and swallowed.
   */
  private void go() throws IOException, FileNotFoundException {
    try {
      JanisReadConnection cindaConnection = cindaConnectionId.openConnection();

      if ( ! cindaConnection.isSearchPresent(SearchType.CINDA) ) {
        throw new IllegalArgumentException("Database does not contain CINDA");
      }
      // Wraps System.out; closing this writer in the finally block flushes the report and also
      // closes System.out.
      PrintWriter printer = new PrintWriter(System.out);
      CINDA_LineFilter lineFilter = new CINDA_LineFilter();
      CINDA_FilterContext ctx = new CINDA_FilterContext();
      ctx.setDicProvider(ArcDicResourceProvider.INSTANCE);
      ctx.in = new CINDA_InputStream(new FileInputStream(exchangeFile), new Position(exchangeFile));
      try {
      // getCurrentLine returns null at end of file; readNextLine at the bottom runs on every path,
      // including skipped lines and caught parse errors, which is what advances the loop.
      for ( byte[] line = ctx.in.getCurrentLine(); line != null; line = ctx.in.getCurrentLine() ) {
        if ( ctx.in.isEmptyLine() || ctx.in.isCindaPrologLine() ||ctx.in.isCommentLine() ) {
          // ignore empty line, CINDA prolog and format comment line
        } else {
          try {
            CINDA_Line cindaLine = lineFilter.parseLine(ctx);
            // reject anything not for NEA
            int areaCode = cindaLine.getInstituteCode().getAreaCode();
            // A line whose institute area code differs from AreaId.NEA's aborts the whole run,
            // because IllegalArgumentException is not caught by the CINDA_Exception handler below.
            if ( areaCode != AreaId.NEA.getCode()) {
              throw new IllegalArgumentException("Unexpected area ["+areaCode+"]");
            }
            char operation = cindaLine.getOperation();
            // Delete, modify and add lines are all looked up the same way; a blank or any other
            // operation character aborts the run.
            switch ( operation ) {
              case 'D' :
              case 'M' :
              case 'A' :
                processCindaLine(cindaLine, cindaConnection, printer);
                break;
              case ' ' :
                throw new IllegalArgumentException("Missing operation code");
              default:
                throw new IllegalArgumentException("Unexpected operation code ["+operation+"]");
            }
          } catch ( CINDA_Exception e ) {
            // A line that fails to parse is reported in the output and skipped, and reading
            // continues with the next line.
            e.printStackTrace(printer);
          }
        }
        ctx.in.readNextLine();
      }
      } finally {
        printer.close();
        ctx.in.close();
      }
    } catch ( JanisConnectionException e ) {
      e.printStackTrace();
    }
  }
}
