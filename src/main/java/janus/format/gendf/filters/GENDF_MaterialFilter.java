/*
 * Drives the parsing of one material on a GENDF tape. MF=1/MT=451 is read first to learn the
 * material id. After that the filter peeks at each next line's code: -1 consumes MEND and ends the
 * material, -2 consumes FEND and continues, and any other code is split into MF and MT and
 * dispatched. MF=1 and MF=3 go to their filters, and any other MF is skipped. stopImport clears a
 * volatile flag, so another thread can end the loop between sections.
 */
package janus.format.gendf.filters;

import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endflike.ENDFLike_Exception;
import janus.format.endflike.ENDFLike_ZapFilter;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.data.GENDF_GroupsData;

import java.io.IOException;
import java.util.HashMap;

public class GENDF_MaterialFilter {

  private GENDF_MF1Filter mf1Filter = new GENDF_MF1Filter();
  private GENDF_MF3Filter mf3Filter = new GENDF_MF3Filter();

  private volatile boolean proceed;
  private GENDF_GroupsData groupsData;
  private HashMap dilutionsMap;

  public GENDF_MaterialFilter() {}

  public void stopImport() {
    proceed = false;
  }

  public void parseMaterial(GENDF_FilterContext ctx) throws IOException, ENDF_Exception, ENDFLike_Exception, GENDF_Exception, ENDF_UnexpectedEOFException, FormatFilterOutputException {
    proceed = true;
    ctx.newMaterialZAUnknown();

    groupsData = null;
    dilutionsMap = new HashMap();

    // This must run before newMaterial, because the material id it passes is set in the references
    // while MT=451 is parsed.
    mf1Filter.parseMT(ctx, 451);
    ctx.newMaterial(ctx.currentRefs.getMaterialId());

    boolean mendMet = false;
    while (!mendMet && proceed) {
      // -- looking at the next line
      final int nextMFMT = ctx.in.lookAtNextLine();

      if (nextMFMT == -1) {
        // -- MEND
        ctx.in.parseMEND();
        mendMet = true;
        continue;
      }

      if (nextMFMT == -2) {
        // -- FEND
        ctx.in.parseFEND();
        continue;
      }

      // The code packs MF*1000+MT, so 3102 gives MF=3 and MT=102.
      final int nextMF = nextMFMT/1000;
      final int nextMT = nextMFMT%1000;

      // -- parse or skip the section

      parseMFMT(nextMF, nextMT, ctx);
    }
  }

  public void parseMFMT(int mf, int mt, GENDF_FilterContext ctx) throws IOException, ENDF_Exception, ENDFLike_Exception, GENDF_Exception, ENDF_UnexpectedEOFException, FormatFilterOutputException {
    proceed = true;
    ctx.currentGENDFRefs.setMF(mf);
    try {
      switch (mf) {
      case 1: mf1Filter.parseMT(ctx, mt); break;
      case 3: mf3Filter.parseMT(ctx, mt); break;
      default: ENDFLike_ZapFilter.skipMF(ctx, mf);
      }
    } catch (GENDF_Exception e) {
      // -- in case of error: skip lines up to the end of the section
      ctx.exception(e);
      ctx.in.resetENDF();

      boolean endLoopMet = false;
      do {
        endLoopMet = ctx.in.skipLine();
      } while (! endLoopMet);
      final Location location = ctx.endMT();
      ctx.output.put(ctx.currentRefs, null, ctx.currentGENDFRefs, location);
    }
  }
  
}
