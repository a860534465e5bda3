/*
 * Reads one MT section of photon multiplicity data, where the HEAD's L1 (LO) selects the layout.
 * LO=1 reads TAB1 multiplicities, LO=2 reads one LIST of transition probabilities, and LO=3 skips
 * every line up to and including SEND. The result is output under category CROSS with the MT as
 * reaction id, with null data for LO=3.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonProductionMultiplicities;
import janus.format.endf.data.photonproduction.PhotonProductionMultiplicity;
import janus.format.endf.data.photonproduction.TransitionProbabilityArray;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Filter for some file MF12 : multiplicities
 *  
 */
public class ENDF_MF12Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		//hard reading
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		int LO = head.getL1();

		Data data = null;
		// parseLO3 consumes the SEND line itself, so reading SEND again would swallow the next
		// section's first record.
		boolean sendAlreadyParsed = false;
		switch (LO) {
			case 1 :
				ctx.statistic("MF12", "Multiplicities (LO=1)");
				data = parseMultiplicities(ctx, head.getN1());
				break;
			case 2 :
				ctx.statistic("MF12", "Transition Probability Arrays (LO=2)");
				data = parseTransitionProbabilityArrays(ctx, head.getL2(), head.getN1());
				break;
			case 3 :
				ctx.statistic("MF12", "New option (LO=3)");
				parseLO3(ctx, head.getN1(), head.getN2());
				sendAlreadyParsed = true;
				break;
			default :
				// An unknown LO aborts this MT; the caller's parse loop then skips to the next
				// SEND and outputs null data.
				throw new ENDF_Exception("MF12 : unknown LO option", "LO=[" + LO + "]");
		}
		if (!sendAlreadyParsed) {
			ctx.in.parseSEND();
		}

		Location location = ctx.endMT();
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

	/**
	 * When NK > 1 the first TAB1 is the total (flag true), followed by NK partial TAB1 records.
	 * For example, NK=3 reads 4 records, while NK=1 reads a single partial with no total.
	 */
	private Data parseMultiplicities(ENDF_FilterContext ctx, int NK) throws ENDF_Exception, ENDF_UnexpectedEOFException, FileNotFoundException, IOException {
		ctx.statistic("MF12 LO=1 (Multiplicities)", "NK=" + NK);
		PhotonProductionMultiplicities result = new PhotonProductionMultiplicities();

		//sum data
		if (NK > 1) {
			ENDF_TAB1 tab1 = ctx.in.parseTAB1();
			PhotonProductionMultiplicity py = new PhotonProductionMultiplicity(true, tab1);
			result.addData(py);
		}

		//partial datas
		for (int i = 0; i < NK; i++) {
			ENDF_TAB1 tab1 = ctx.in.parseTAB1();
			PhotonProductionMultiplicity py = new PhotonProductionMultiplicity(false, tab1);
			// A partial whose data id is already present is warned about and dropped; its TAB1 has
			// already been read, so the stream stays aligned.
			if (result.isDataPresent(py.getDataId())) {
				ctx.warning("[" + py.getDataId() + "] already present !");
			} else {
				result.addData(py);
			}
		}
		return result;
	}

	/**
	 * LG comes from the HEAD's L2 and NS from its N1; all transition data is read from a single
	 * LIST record.
	 */
	private Data parseTransitionProbabilityArrays(ENDF_FilterContext ctx, int LG, int NS) throws ENDF_Exception, ENDF_UnexpectedEOFException, FileNotFoundException, IOException {

		ENDF_LIST list = ctx.in.parseLIST();
		TransitionProbabilityArray result = new TransitionProbabilityArray(LG, NS, list);
		ctx.statistic("MF12 LO=2 (Transition Probability Arrays)", "NT=" + result.getNT());
		return result;
	}

	private void parseLO3(ENDF_FilterContext ctx, int NC, int NIS) throws ENDF_Exception, ENDF_UnexpectedEOFException, IOException {
		//TODO proper reading
		ctx.warning("MF12 LO=3 skipped : need documentation");

		// Lines are discarded until skipLine reports true, which ends the loop on the SEND line.
		boolean sendMet = false;
		while (!sendMet) {
			sendMet = ctx.in.skipLine();
		}
	}

}
