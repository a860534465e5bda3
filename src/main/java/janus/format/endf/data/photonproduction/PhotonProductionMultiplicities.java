/*
 * Groups the photon production multiplicity entries under one data-tree node identified by the
 * shared Id. That Id has no fields, so every instance equals every other and only the class
 * matters.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * TreeNode for the photon production multiplicities (MT).
 */
public class PhotonProductionMultiplicities extends DataNode {

	public static final long serialVersionUID=5350643909130537284L;

	public static final Id ID=new Id();

	public PhotonProductionMultiplicities() {

		super(ID);

	}

	/***************************  IDs  *****************************/

	public static class Id extends DataNodeId {

		public static final long serialVersionUID=5350643909130537284L;

		public boolean isProducer(Class producerInterface) {

			return producerInterface.isAssignableFrom(PhotonProductionMultiplicities.class);

		}

		/**
		 * Only the class is compared, so a new Id and ID are equal and resolve to the same tree
		 * position.
		 */
		public boolean equals(Object o) {

			if (o==this)
				return true;

			if (!(o instanceof Id))
				return false;

			return true;

		}

		public String toString() {

			return "Photon production multiplicities";

		}

	}

}
