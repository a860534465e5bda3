package janus.format.endf.data.photonproduction;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * One subsection of a photon energy distribution (MF15) of several: its fractional probability
 * and its partial distribution.
 */
public class PhotonEnergDistComponent extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param iComponent Number of the subsection, from 1.
	 * @param NC Number of subsections.
	 */
	public PhotonEnergDistComponent(int iComponent, int NC) {
		// iComponent counts from 1 up to NC.
		super(new Id(iComponent, NC));
	}

	/***************************  IDs  *****************************/

	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		private int iComponent;

		private int NC;

		public Id(int iComponent, int NC) {
			this.iComponent = iComponent;
			this.NC = NC;
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(PhotonEnergDistComponent.class);
		}

		public boolean equals(Object o) {
			if (!(o instanceof Id)) {
				return false;
			}
			Id oId = (Id) o;
			// Both the index and the count must match, so component 1 of 2 differs from component
			// 1 of 3.
			return iComponent == oId.iComponent && NC == oId.NC;
		}

		public String toString() {
			// Component 2 of 3 shows as "component #2/3".
			return "component #" + iComponent + "/" + NC;
		}
	}
}
