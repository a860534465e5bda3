/*
 * Parses an MF=33 covariance section into one matrix per sub-section, each pairing this section's
 * MAT and MT with another reaction, then publishes them together under the section's reaction. The
 * MAT comes from the ERRORR refs that the MF=1 MT=451 parse sets. That section must therefore be
 * read first for the same material, or this method throws.
 */
package janus.format.errorr.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.errorr.ERRORR_Exception;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ERRORR_MF33Filter extends ERRORR_FileFilter {

	public void parseMT(ERRORR_FilterContext ctx, int MT)
		throws FormatFilterOutputException, ERRORR_Exception, ENDF_Exception, IOException {
		if(ctx.currentERRORRRefs.getMat1() == null)
			throw new ERRORR_Exception("Unknown MAT number");
		int MAT = ctx.currentERRORRRefs.getMat1();
		int MF = 33;


		ctx.beginMT(33, MT);

		// Publish the datatypeId.
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);


		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		// The HEAD's N2 gives how many sub-sections follow; each is a CONT plus its LIST rows and
		// yields one matrix.
		int nbMatrices = head.getN2();
		List matricesList = new ArrayList();
		for(int i = 0; i < nbMatrices; i++) {
			ENDF_CONT cont = ctx.in.parseCONT();
			int MAT1 = cont.getL1();
			int MT1 = cont.getL2();
			int nbGroups = cont.getN2();
			int MF1 = 33;
			// A zero MAT1 or MT1 in the CONT stands for this section's own material or reaction;
			// for example, MT1=0 in MT=102 pairs 102 with 102.
			ERRORR_Matrix matrix =
				new ERRORR_Matrix(MAT, MF, MT,
						MAT1 == 0 ? MAT : MAT1,
						MF1, MT1 == 0 ? MT : MT1,
						nbGroups);
			boolean more = true;
			// Rows arrive as LIST records. The loop ends only on the row whose group index N2
			// equals the group count, for example the row numbered 30 when there are 30 groups.
			while(more) {
				ENDF_LIST list = ctx.in.parseLIST();
				list.getL1();
				int iFirstGivenMT1Group = list.getL2();
				int iMTGroup = list.getN2();
				matrix.addRow(iMTGroup, iFirstGivenMT1Group, list.getData());
				if(iMTGroup == nbGroups) {
					more = false;
				}
			}
			matricesList.add(matrix);
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		ERRORR_Matrices matrices = new ERRORR_Matrices();
		for(Iterator it = matricesList.iterator(); it.hasNext(); ) {
			ERRORR_Matrix matrix = (ERRORR_Matrix) it.next();
			matrices.addMatrix(matrix);
		}

		// Publish the datatypeId.
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ctx.currentRefs.setDatablockId(new ReactionId(MT));

		// Put the matrices.
		ctx.output.put(ctx.currentRefs, matrices, ctx.getCurrentFormatRefs(), location);
	}
}
