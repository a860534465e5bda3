package janus.format.endf.data.photonproduction;

import janus.format.endf.data.energydistrib.FractionnalProbability;
import janus.format.endf.records.ENDF_TAB1;

/**
 * Fractional probability p(E) of one subsection of a photon energy distribution (MF15).
 */
public class PhotonEnergDistFractionnalProbability extends FractionnalProbability {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Adds nothing to the base class; the TAB1 record is passed on as read.
	 */
	public PhotonEnergDistFractionnalProbability(ENDF_TAB1 tab1) {
		super(tab1);
	}
}
