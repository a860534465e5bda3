/*
 * Reads an MF=3 section, a single LIST followed by SEND, wraps it as a group-averaged section and
 * publishes it under the reaction given by MT. The section's location is taken before publishing,
 * so the output entry can point back to it.
 */
package janus.format.errorr.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.data.ERRORR_AveragedSection;

import java.io.IOException;

public class ERRORR_MF3Filter extends ERRORR_FileFilter {

	public void parseMT(ERRORR_FilterContext ctx, int MT)
		throws FormatFilterOutputException, ERRORR_Exception,
			   ENDF_Exception, IOException {
		ctx.beginMT(3, MT);
		ENDF_LIST list = ctx.in.parseLIST();
		ctx.in.parseSEND();
        Location location = ctx.endMT();

        // Publish the datatypeId.
        ERRORR_AveragedSection rawSection = new ERRORR_AveragedSection(list);
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ctx.currentRefs.setDatablockId(new ReactionId(MT));

		// Put the averaged section.
		ctx.output.put(ctx.currentRefs, rawSection, ctx.getCurrentFormatRefs(), location);
	}
}
