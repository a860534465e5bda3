package janus.format.endf.data.photonproduction;

import janus.data.DataLeafId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.records.ENDF_CONT;
import janus.math.bd.BigDecimal;

/**
 * TreeNode for the photon angular distributions of a section (MF14): one distribution per photon.
 */
public class PhotonAngularDistributions extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Single shared id; every instance of this node is identified alike.
	 */
	public static final Id ID = new Id();

	public PhotonAngularDistributions() {
		super(ID);
	}

	/***************************  IDs  *****************************/

	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerInterface) {
			// This matches DataNode producers as well as this class.
			return producerInterface.isAssignableFrom(PhotonAngularDistributions.class);
		}

		/**
		 * Any two Id instances are equal, so there is at most one such node per parent.
		 */
		public boolean equals(Object o) {
			return o instanceof Id;
		}

		public String toString() {
			return "Photon angular distributions";
		}
	}

	/**
	 * Id of the angular distribution of one photon, named by its energy EG and the energy ES of
	 * the level it comes from (C1 and C2 of the CONT or TAB2 heading the photon).
	 */
	public static class PhotonId extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		private String name;

		public PhotonId(ENDF_CONT cont) {
			BigDecimal EG = cont.getC1();
			BigDecimal ES = cont.getC2();
			// The level part is added only when ES is non-zero, so a photon with ES = 0 is named
			// by EG alone.
			StringBuffer sb = new StringBuffer().append("Photon EG=").append(EG).append(" eV");
			if (ES.signum() != 0) {
				sb.append(" (level ES=").append(ES).append(" eV)");
			}
			name = sb.toString();
		}

		public PhotonId(String name) {
			this.name = name;
		}

		public boolean isProducer(Class producerInterface) {
			// Any of the isotropic, Legendre or tabulated forms matches, since all are
			// AbstractAngularDistribution.
			return producerInterface.isAssignableFrom(AbstractAngularDistribution.class);
		}

		public boolean equals(Object o) {
			// Equality is by name only, so two photons with the same EG and ES get equal ids.
			return (o instanceof PhotonId) && ((PhotonId) o).name.equals(name);
		}

		public String toString() {
			return name;
		}
	}
}
