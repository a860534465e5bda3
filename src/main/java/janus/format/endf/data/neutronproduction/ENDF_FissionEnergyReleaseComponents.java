package janus.format.endf.data.neutronproduction;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

/**
 * Components of the energy released by fission (MF=1 MT=458): nine values with their
 * uncertainties, in eV, in the ENDF order EFR, ENP, END, EGP, EGD, EB, ENU, ER, ET.
 */
public class ENDF_FissionEnergyReleaseComponents extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final Id ID = new Id();

	private final BigDecimal[] values;
	private final BigDecimal[] uncertainties;

	public ENDF_FissionEnergyReleaseComponents(ENDF_LIST list) {
		super(ID);
		BigDecimal[] data = list.getDataBD();
		// Values and uncertainties alternate in the LIST, each value at an even index and its
		// uncertainty at the next index. With 18 items this gives 9 pairs, and an odd count leaves
		// the last item unused.
		values = new BigDecimal[data.length / 2];
		uncertainties = new BigDecimal[data.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = data[2 * i];
			uncertainties[i] = data[2 * i + 1];
		}
	}

	public BigDecimal[] getValues() {
		return values;
	}

	public BigDecimal[] getUncertainties() {
		return uncertainties;
	}

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerType) {
			return producerType.isAssignableFrom(ENDF_FissionEnergyReleaseComponents.class);
		}

		/**
		 * All Ids are equal, so a parent holds at most one such leaf.
		 */
		public boolean equals(Object o) {
			return o instanceof Id;
		}

		public String toString() {
			return "Fission energy release components";
		}
	}
}
