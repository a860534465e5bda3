/*
 * Reads one MT section of photon production cross sections. HEAD N1 gives NK; when NK > 1 a total
 * TAB1 comes first, then NK partial TAB1 records, all stored unchecked for duplicates. After SEND,
 * the result is output under category CROSS with the MT as reaction id.
 */
package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonProductionCrossSection;
import janus.format.endf.data.photonproduction.PhotonProductionCrossSections;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;

import java.io.IOException;

/**
 * Filter for some file MF13 : photon production cross sections
 *  
 */
public class ENDF_MF13Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		//hard reading
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		int NK = head.getN1();

		ctx.statistic("MF13", "NK=" + NK);

		PhotonProductionCrossSections data = new PhotonProductionCrossSections();

		//sum data
		if (NK > 1) {
			ENDF_TAB1 tab1 = ctx.in.parseTAB1();
			PhotonProductionCrossSection cs = new PhotonProductionCrossSection(true, tab1);
			data.addData(cs);
		}

		//partial datas
		for (int i = 0; i < NK; i++) {
			ENDF_TAB1 tab1 = ctx.in.parseTAB1();
			PhotonProductionCrossSection cs = new PhotonProductionCrossSection(false, tab1);
			data.addData(cs);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

}
