/*
 * Reads one MT section of photon energy distributions. HEAD N1 gives NC, the number of partial
 * distributions, and each is a fractional-probability TAB1 followed by a TAB2/TAB1 distribution. A
 * single partial is stored directly, while several are each wrapped in a component numbered from 1
 * out of NC. All are output under category ENERGETIC with the MT as reaction id after SEND.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonEnergDistComponent;
import janus.format.endf.data.photonproduction.PhotonEnergDistFractionnalProbability;
import janus.format.endf.data.photonproduction.PhotonEnergDistPartial;
import janus.format.endf.data.photonproduction.PhotonEnergyDistributions;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for some file MF15 : photon energy distribution
 *  
 */
public class ENDF_MF15Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		//hard reading
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		int NC = head.getN1();
		ctx.statistic("MF15", "NC=" + NC);

		List datas;
		// An NC of 0 takes the other branch, where the loop runs zero times and an empty node is
		// output.
		if (NC == 1) {
			datas = parseSingleSubsection(ctx);
		} else {
			datas = new ArrayList();
			for (int i = 0; i < NC; i++) {
				List componentDatas = parseMultiSubsection(ctx, i + 1);

				// Components are numbered 1 to NC, matching the iPartial passed to
				// parseMultiSubsection.
				PhotonEnergDistComponent component = new PhotonEnergDistComponent(i + 1, NC);
				for (Iterator it = componentDatas.iterator(); it.hasNext();) {
					Data data = (Data) it.next();
					component.addData(data);
				}
				datas.add(component);
			}
		}

		ctx.in.parseSEND();

		Location location = ctx.endMT();

		PhotonEnergyDistributions node = new PhotonEnergyDistributions();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Data data = (Data) it.next();
			node.addData(data);
		}

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ENERGETIC);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, node, ctx.currentENDFRefs, location);
	}

	/**
	 * The single partial is flagged true in PhotonEnergDistPartial and always numbered 1.
	 */
	private List parseSingleSubsection(ENDF_FilterContext ctx) throws ENDF_Exception, ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
		List result = new ArrayList();

		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		PhotonEnergDistFractionnalProbability fp = new PhotonEnergDistFractionnalProbability(tab1);

		ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
		ctx.statistic(tab2tab1);
		PhotonEnergDistPartial dist = new PhotonEnergDistPartial(true, 1, tab2tab1);

		// Only an exactly constant 1.0 probability is dropped, leaving the distribution alone;
		// both records have been read either way.
		if (fp.isConstant() && fp.getConstantValue() == 1.0) {
			ctx.statistic("MF15", "One partial, simple fractionnal probability (=1.0)");
			result.add(dist);
		} else {
			result.add(fp);
			result.add(dist);
		}

		return result;
	}

	/**
	 * Unlike the single case, the probability is always kept, and the partial is flagged false
	 * with its 1-based index.
	 */
	private List parseMultiSubsection(ENDF_FilterContext ctx, int iPartial) throws ENDF_Exception, ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
		List result = new ArrayList();

		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		PhotonEnergDistFractionnalProbability fp = new PhotonEnergDistFractionnalProbability(tab1);

		ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
		ctx.statistic(tab2tab1);
		PhotonEnergDistPartial dist = new PhotonEnergDistPartial(false, iPartial, tab2tab1);

		result.add(fp);
		result.add(dist);
		return result;
	}

}
