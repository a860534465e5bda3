package janus.format.endf.data.resonances;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.MaterialId;
import janus.view.text.Info;
import janus.view.text.InfoProducer;

/**
 * The resonance parameters of a material (MF2, MT151): one entry per isotope, null for an isotope
 * with no parameters read. Shown as text, one table per energy range.
 */
public class MaterialResonancesData extends DataLeaf implements InfoProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final Id ID = new Id();

	private MaterialId materialId;

	private IsotopeResonancesData[] isotopesDatas;

	public MaterialResonancesData(MaterialId materialId, IsotopeResonancesData[] isotopesDatas) {
		// All material resonance data share the one ID, so the id equality check cannot tell two
		// materials apart.
		super(ID);
		this.materialId = materialId;
		this.isotopesDatas = isotopesDatas;
	}

	public IsotopeResonancesData[] getIsotopesResonancesDatas() {
		return isotopesDatas;
	}

	public Info getInfoHTML() {
		Info info = new Info(materialId + " resonance parameters");
		info.addString(materialId + " resonance parameters", "bold");
		info.addSpace();
		// An isotope with no parameters read is null and is skipped. Only the heading is shown if
		// every entry is null.
		for (int i = 0; i < isotopesDatas.length; i++) {
			if (isotopesDatas[i] != null) {
				isotopesDatas[i].addInfo(info);
			}
		}
		return info;
	}

	// ---------------------------------------------------------------- Id

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerInterface) {
			// This is true for InfoProducer and for any other type that MaterialResonancesData
			// extends or implements.
			return producerInterface.isAssignableFrom(MaterialResonancesData.class);
		}

		/**
		 * No field: every Id equals every other one.
		 */
		public boolean equals(Object o) {
			return o instanceof Id;
		}

		public String toString() {
			return "Resonance parameters";
		}
	}
}
