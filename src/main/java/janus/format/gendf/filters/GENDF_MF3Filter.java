/*
 * Reads one cross-section section of MF=3: first a CONT record, then LIST records until the next
 * record is a SEND. All lists are gathered into a GENDF_RawSection, which is put on the context
 * output with the section's location. The references are tagged as neutron interaction cross
 * sections for this MF and MT. An NL other than 1 only raises a warning.
 */
package janus.format.gendf.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.IOException;
import java.util.ArrayList;

public class GENDF_MF3Filter extends GENDF_FileFilter {

  public void parseMT(final GENDF_FilterContext ctx, final int MT) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
    ctx.beginMT(3, MT);
    ctx.currentGENDFRefs.setMF(3);
    ctx.currentGENDFRefs.setMT(MT);

    ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
    ctx.currentRefs.setCategoryId(CategoryId.CROSS);

    final ENDF_CONT cont = ctx.in.parseCONT();
    cont.getC1();
    cont.getC2();
    final int NL = cont.getL1();
    if (NL != 1)
      ctx.warning("NL (number of Legendre components) > 1", "NL=["+NL+"]");
    cont.getL2();
    cont.getN1();
    cont.getN2();

    boolean sendMet = false;
    final ArrayList lists = new ArrayList();
    int nbNonZeroGroups = 0;
    // The do-while loop reads at least one LIST before checking for SEND, which GENDF_RawSection
    // relies on when it reads its header from the first list.
    do {
      final ENDF_LIST list = ctx.in.parseLIST();

      lists.add(list);
      nbNonZeroGroups++;

      // peek for the SEND record, then rewind
      try {
        // This is a trial parse of SEND. The stream is reset on both success and failure, so it
        // always returns to the start of the next record. The SEND itself is consumed only after
        // the loop ends.
        ctx.in.mark(200);
        ctx.in.parseSEND();
        ctx.in.reset();
        sendMet = true;
      } catch (ENDF_Exception e) {
        ctx.in.reset();
        sendMet = false;
      }


    } while (!sendMet);
    ctx.in.parseSEND();

    final Location location = ctx.endMT();

    final GENDF_RawSection rawSection = new GENDF_RawSection(MT, cont, lists);

    ctx.output.put(ctx.currentRefs, rawSection, ctx.currentGENDFRefs, location);
  }

}
