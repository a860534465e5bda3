/*
 * Parses the MF=1 MT=451 header section of an ERRORR material and skips any other MT in MF=1. It
 * checks the section's layout, then publishes the material's identity and energy group bounds to
 * the context and the output. The material id and groups data it keeps exist only after MT=451 has
 * been parsed. The getters throw until then, and each later MT=451 parse overwrites them.
 */
package janus.format.errorr.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endflike.ENDFLike_ZapFilter;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.data.ERRORR_GroupsData;

import java.io.IOException;

public class ERRORR_MF1Filter extends ERRORR_FileFilter {

	public MaterialId getMaterialId() throws ERRORR_Exception {
	    if(this.materialId == null) {
	        throw new ERRORR_Exception("ERRORR_MF1Filter.getMaterialId called before parsing (MF=1,MT=451)");
	    }
		return materialId;
	}

	public ERRORR_GroupsData getGroupsData() throws ERRORR_Exception {
		if(groupsData == null) {
			throw new ERRORR_Exception("ERRORR_MF1Filter.getGroupsData called before parsing (MF=1,MT=451)");
		}
		return groupsData;
	}

	private MaterialId materialId = null;
	private ERRORR_GroupsData groupsData = null;

	public void parseMT(ERRORR_FilterContext ctx, int MT)
			throws FormatFilterOutputException, ERRORR_Exception,
			ENDF_Exception, IOException {
		switch(MT) {
		case 451:
			parseMT451(ctx);
			break;
		default:
			ENDFLike_ZapFilter.skipMT(ctx, 1, MT);
		}
	}

	private void parseMT451(ERRORR_FilterContext ctx)
		throws FormatFilterOutputException, ERRORR_Exception, ENDF_Exception, IOException {
		ctx.beginMT(1, 451);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int ZA = head.getZA();
		head.getAWR();
		int N1 = head.getN1();
		// The HEAD's N1 must be -11. Any other value aborts the section before anything is
		// published.
		if(N1 != -11) {
			throw new ERRORR_Exception("Unexpected N1 value, expecting -11", Integer.toString(N1));
		}
		ENDF_LIST list = ctx.in.parseLIST();
		int nbGroups = list.getL1();
		// The LIST holds group boundaries, so it needs one more value than the group count; for
		// example, L1=30 groups requires N1=31.
		if(list.getN1() != nbGroups+1) {
			throw new ERRORR_Exception("L1 and N1 mismatch", "L1="+nbGroups+" N1="+list.getN1());
		}
		ctx.in.parseSEND();

        // Save location of the section
		Location location = ctx.endMT();

		// Publish the datatypeId.
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ctx.currentRefs.setDatablockId(new ReactionId(451));

		// Publish the materialId.
		materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, 0);
		ctx.currentRefs.setMaterialId(materialId);

        // Publish the MAT number
        ctx.currentERRORRRefs.setMat1(ctx.in.getLastMAT());

		// Publish the ERRORR Z number
        ctx.currentERRORRRefs.setZ(ZA/1000);

		// Publish the ERRORR A number
        ctx.currentERRORRRefs.setA(ZA%1000);

		// Publish the ERRORR State number
        ctx.currentERRORRRefs.setState(0);

        // Build the groups data
		groupsData = new ERRORR_GroupsData();
		double[] data = list.getData();
		// The boundaries array is passed exactly as the LIST returns it. Since N1=L1+1 was checked
		// above, it holds nbGroups+1 values.
		groupsData.setEnergyGroupsBounds(data);

		// Put the groups data.
		ctx.output.put(ctx.currentRefs, groupsData, ctx.getCurrentFormatRefs(), location);
	}
}
