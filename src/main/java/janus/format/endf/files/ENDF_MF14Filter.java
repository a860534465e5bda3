/*
 * Reads one MT section of photon angular distributions. The HEAD's L1 (LI) and L2 (LTT) choose
 * all-isotropic, Legendre or tabulated layouts, and N1 and N2 are kept in fields for the helper
 * methods. The helpers return a list that is wrapped in a PhotonAngularDistributions node after
 * SEND and output under category ANGULAR with the MT as reaction id.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.photonproduction.PhotonAngDistAllIsotropic;
import janus.format.endf.data.photonproduction.PhotonAngDistIsotropic;
import janus.format.endf.data.photonproduction.PhotonAngDistLegendre;
import janus.format.endf.data.photonproduction.PhotonAngDistTabulated;
import janus.format.endf.data.photonproduction.PhotonAngularDistributions;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_TAB2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for some file MF14 : photon angular distributions
 *  
 */
public class ENDF_MF14Filter extends ENDF_FileFilter {

	/**
	 * Set from the HEAD in parseMT before legendre or tabulated run, and overwritten for each
	 * section; the helpers read them instead of taking parameters.
	 */
	private int NK, NI;

	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(MT);
		//hard reading
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		int LI = head.getL1();
		int LTT = head.getL2();
		NK = head.getN1();
		NI = head.getN2();

		List datasList;

		switch (LI) {
			// LTT only matters when LI is 0; with LI=1 it is read but ignored.
			case 0 : { //outgoing photon non isotropic
				switch (LTT) {
					case 1 : { //legendre coeff. representation
						ctx.statistic("MF14", "Legendre (LI=0, LTT=1)");
						datasList = legendre(ctx, MT);
						break;
					}
					case 2 : { //tabulated representation
						ctx.statistic("MF14", "Tabulated (LI=0, LTT=2)");
						datasList = tabulated(ctx, MT);
						break;
					}
					default :
						throw new ENDF_Exception("MF14 : Unknown LTT", "LTT=[" + LTT + "] (LI=" + LI + ")");
				}
				break;
			}
			case 1 : {
				ctx.statistic("MF14", "All isotropic (LI=1)");
				datasList = allIsotropic(ctx, MT);
				break;
			}
			default :
				// An unknown LI or LTT aborts this MT, and the parse loop skips to the next SEND.
				throw new ENDF_Exception("MF14 : Unknown LI", LI);
		}

		ctx.in.parseSEND();

		Location location = ctx.endMT();

		PhotonAngularDistributions node = new PhotonAngularDistributions();
		for (Iterator it = datasList.iterator(); it.hasNext();) {
			Data data = (Data) it.next();
			node.addData(data);
		}

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.ANGULAR);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, node, ctx.currentENDFRefs, location);
	}

	/**
	 * The all-isotropic case reads no records, so SEND directly follows the HEAD.
	 */
	private List allIsotropic(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException {
		List result = new ArrayList(1);
		result.add(new PhotonAngDistAllIsotropic());
		return result;
	}

	/**
	 * The first NI photons are isotropic (one CONT each), and the remaining NK-NI carry Legendre
	 * coefficients (one TAB2 with LIST each). For example, NK=5 and NI=2 read 2 CONT and 3 TAB2
	 * records; if NI >= NK, the second loop does not run.
	 */
	private List legendre(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException {
		ctx.statistic("MF14", "Legendre : NI=" + NI + ", NK=" + NK);

		List result = new ArrayList();
		for (int i = 0; i < NI; i++) {
			ENDF_CONT cont = ctx.in.parseCONT();
			result.add(new PhotonAngDistIsotropic(cont));
		}
		for (int i = 0; i < NK - NI; i++) {
			ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
			ctx.statistic(tab2list);
			result.add(new PhotonAngDistLegendre(tab2list));
		}
		return result;
	}

	/**
	 * Same split as legendre: NI isotropic CONT records, then NK-NI TAB2 records, here followed by
	 * TAB1 tables.
	 */
	private List tabulated(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException {
		ctx.statistic("MF14", "Tabulated : NI=" + NI + ", NK=" + NK);

		List result = new ArrayList();
		for (int i = 0; i < NI; i++) {
			ENDF_CONT cont = ctx.in.parseCONT();
			result.add(new PhotonAngDistIsotropic(cont));
		}
		for (int i = 0; i < NK - NI; i++) {
			ENDF_TAB2 tab2tab1 = ctx.in.parseTAB2TAB1();
			ctx.statistic(tab2tab1);
			result.add(new PhotonAngDistTabulated(tab2tab1));
		}
		return result;
	}

}
