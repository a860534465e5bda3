package janus.format.endf.data.weighting;

import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * The result of a weighting, added beside the weighted data: the group values and the spectrum.
 */
public class ENDF_WeightedDataNode extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_WeightedDataNode(Id id, ENDF_WeightedData weightedData, ENDF_SpectrumData spectrumData) {
		super(id);
		// Both results are added at construction. Nothing here adds or removes one later.
		addData(weightedData);
		addData(spectrumData);
	}

	// ---------------------------------------------------------------- Id

	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		private String name;

		/**
		 * Id named by the user.
		 */
		public Id(String name) {
			this.name = name;
		}

		/**
		 * Id named after the group set and the spectrum of the weighting.
		 */
		public Id(String groupSetName, String spectrumName) {
			// Example: the group set "Average [1.0, 2.0] eV" and the spectrum "Constant spectrum
			// (1.0)" give "Weighting: Average [1.0, 2.0] eV, Constant spectrum (1.0)".
			this(new StringBuffer().append("Weighting: ").append(groupSetName)
					.append(", ").append(spectrumName).toString());
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(ENDF_WeightedDataNode.class);
		}

		public boolean equals(Object o) {
			// Ids match by name only, so two weightings with the same group set and spectrum names
			// compare equal.
			return (o instanceof Id) && ((Id) o).name.equals(name);
		}

		public String toString() {
			return name;
		}
	}
}
