/*
 * Stores the delayed neutron precursor decay constants as one data leaf keyed by the shared ID.
 * The constructor keeps the array returned by getDataBD, and getDecayConstants hands out that same
 * array without copying it.
 */
package janus.format.endf.data.neutronproduction;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Decay constants lambda(i) (1/s) of the delayed neutron precursor families (MF=1 MT=455,
 * LDG=0): the LIST [MAT,1,455/ 0, 0, 0, 0, NNF, 0/ lambda(i)].
 */
public class ENDF_DelayedNeutronDecayConstants extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Id has no fields and its equals accepts any Id, so every instance of this class carries an
	 * equal id.
	 */
	public static final Id ID = new Id();

	private final BigDecimal[] lambdas;

	public ENDF_DelayedNeutronDecayConstants(ENDF_LIST list) {
		super(ID);
		lambdas = list.getDataBD();
	}

	public BigDecimal[] getDecayConstants() {
		return lambdas;
	}

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerType) {
			return producerType.isAssignableFrom(ENDF_DelayedNeutronDecayConstants.class);
		}

		public boolean equals(Object o) {
			return o instanceof Id;
		}

		public String toString() {
			return "Delayed neutron decay constants";
		}
	}
}
