package janus.format.endf.data.photonproduction;

/**
 * MF14 with LI=1: every photon of the section is emitted isotropically.
 */
public class PhotonAngDistAllIsotropic extends PhotonAngDistIsotropic {

	public static final long serialVersionUID = 5350643909130537284L;

	public PhotonAngDistAllIsotropic() {
		// The id is a fixed name rather than one built from EG and ES.
		super(new PhotonAngularDistributions.PhotonId("All photons"));
	}
}
