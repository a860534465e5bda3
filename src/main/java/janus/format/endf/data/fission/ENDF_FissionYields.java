/*
 * Groups the fission product yields of MF=8 under one of four Ids, independent or cumulative, seen
 * from the parent or from the product. The node holds its entries as Data, and getFissionYields
 * casts each one to FissionYields. Ids compare by their display name.
 */
package janus.format.endf.data.fission;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * Node of the fission product yields of MF=8 (MT=454 independent, MT=459 cumulative), seen from
 * the fissioning parent or from the product.
 */
public abstract class ENDF_FissionYields extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The private Id constructor means these four constants are the only Ids.
	 */
	public static final Id PARENT_INDEPENDANT = new Id("Independent fission product yields");
	public static final Id PARENT_CUMULATIVE = new Id("Cumulative fission product yields");
	public static final Id PRODUCT_INDEPENDANT = new Id("Independent yields of the product");
	public static final Id PRODUCT_CUMULATIVE = new Id("Cumulative yields of the product");

	protected ENDF_FissionYields(Id id) {
		super(id);
	}

	/** The FissionYields held by this node. */
	public FissionYields[] getFissionYields() {
		Data[] datas = getDatas();
		FissionYields[] result = new FissionYields[datas.length];
		// Each held Data is cast, so an entry of another type throws ClassCastException.
		for (int i = 0; i < datas.length; i++)
			result[i] = (FissionYields) datas[i];
		return result;
	}

	// ---------------------------------------------------------------- Id

	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		private final String name;

		private Id(String name) {
			this.name = name;
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(ENDF_FissionYields.class);
		}

		public boolean equals(Object o) {
			// Ids are equal when their names match.
			return (o instanceof Id) && ((Id) o).name.equals(name);
		}

		public String toString() {
			return name;
		}
	}
}
