/*
 * Groups the photon energy distribution leaves under one data-tree node identified by the shared
 * Id. Because that Id has no fields, every instance of this node carries an equal id.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * TreeNode for the photon energy distribution sections (MT).
 */
public class PhotonEnergyDistributions extends DataNode {

	public static final long serialVersionUID=5350643909130537284L;

	public static final Id ID=new Id();

	public PhotonEnergyDistributions() {

		super(ID);

	}

	/***************************  IDs  *****************************/

	public static class Id extends DataNodeId {

		public static final long serialVersionUID=5350643909130537284L;

		public boolean isProducer(Class producerInterface) {

			return producerInterface.isAssignableFrom(PhotonEnergyDistributions.class);

		}

		/**
		 * Only the class is checked, so any two Ids of this kind are equal and both map to the
		 * same tree position.
		 */
		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof Id))
				return false;

			return true;

		}

		public String toString() {

			return "Photon energy distributions";

		}

	}

}
