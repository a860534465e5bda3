/*
 * Reads a whole GENDF tape: it checks the TPID and then parses one material after another until a
 * TEND record or the end of input is reached. stopImport clears this filter's flag and forwards
 * the request to the material filter, so either loop can end early.
 */
package janus.format.gendf.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endflike.ENDFLike_Exception;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;

import java.io.IOException;

public class GENDF_TapeFilter {

  private GENDF_MaterialFilter materialFilter = new GENDF_MaterialFilter();
  private volatile boolean proceed;

  public GENDF_TapeFilter() {}

  public void stopImport() {
    proceed = false;
    materialFilter.stopImport();
  }

  public void parseTape(GENDF_FilterContext ctx) throws IOException, ENDF_Exception, ENDFLike_Exception, GENDF_Exception, ENDF_UnexpectedEOFException, FormatFilterOutputException {
    proceed = true;
    // A code of 1 warns that the presence of a TPID cannot be determined, codes 2 and 3 are
    // accepted silently, and any other code warns with its value.
    int result = ctx.in.readTPID();
    switch (result) {
    case 1:
      ctx.warning("Can't determine if file begin with a TPID");
      break;
    case 2:
    case 3:
      break;
    default:
      ctx.warning("ReadTPID returned an unknown code", Integer.toString(result));
    }

    boolean tendMet = false;

    while (!tendMet && proceed) {
      materialFilter.parseMaterial(ctx);
      
      // This is a trial parse of TEND. End of input also counts as the end of the tape, while any
      // other ENDF_Exception means another material follows. The reset after the try runs in every
      // case, so the first line of the next material is not consumed.
      ctx.in.mark(1000);
      try {
        ctx.in.parseTEND();
        tendMet = true;
      } catch (ENDF_UnexpectedEOFException e) {
        tendMet = true;
      } catch (ENDF_Exception e) {
        tendMet = false;
      }
      
      ctx.in.reset();
    }
  }
}
