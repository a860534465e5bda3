package janus.format.endf.data.fission;

import janus.data.DataLeaf;
import janus.data.DataLeafId;

/**
 * Yields at one incident energy, seen from the parent (all its products) or from a product (all
 * its parents).
 */
public abstract class FissionYields extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Subclasses build this and the Id's energy from one value, so the two always compare equal.
	 */
	protected final FissionEnergy energy;

	protected FissionYields(DataLeafId id, FissionEnergy energy) {
		super(id);
		this.energy = energy;
	}

	public FissionEnergy getEnergy() {
		return energy;
	}

	/**
	 * This is true for yields read from a parent's LIST and false for yields regrouped by product.
	 */
	public abstract boolean isParentYields();

	public abstract Yield[] getYields();

	// ---------------------------------------------------------------- Id

	/** One id for each incident energy. */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		private final FissionEnergy energy;

		public Id(FissionEnergy energy) {
			this.energy = energy;
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(FissionYields.class);
		}

		public boolean equals(Object o) {
			// Ids are equal when their energies compare equal, giving one leaf for each incident
			// energy under a node.
			return (o instanceof Id) && ((Id) o).energy.equals(energy);
		}

		public String toString() {
			return "E=" + energy;
		}
	}
}
