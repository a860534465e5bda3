/*
 * Holds one component of an energy distribution, a partial distribution paired with its fractional
 * probability, with both added as child data of this node. The accessors hand the distribution
 * function, the probability and its yield tabulation to code that combines components into a
 * total.
 */
package janus.format.endf.data.energydistrib;

import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.data.Function;
import janus.format.endf.data.ENDF_Tabulated1;

public class EnergyDistributionComposant extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;

	private FractionnalProbability fractionnalProbability;
	private PartialEnergyDistribution partialDistribution;
	
	public EnergyDistributionComposant(
		int componentIndex,
		int componentTotal,
		PartialEnergyDistribution partial,
		FractionnalProbability fractProba) {
		// Identified by its zero-based index and the total number of components.
		super(new EnergyDistributionComposant.Id(componentIndex, componentTotal));
		
		fractionnalProbability = fractProba;
		partialDistribution = partial;

		addData(fractProba);
		addData(partial);
	}

	public Function getDistributionFunction(){
		return partialDistribution.getDistribution();
	}
	
	public FractionnalProbability getFractionnalProbability(){
		return fractionnalProbability;
	}

	public ENDF_Tabulated1 getYieldTabulated1(){
		return fractionnalProbability.getFractionnalProbability();
	}

	//
	// Id
	//
	public static class Id extends DataNodeId {
		public static final long serialVersionUID = 5350643909130537284L;

		private int componentIndex;
		private int componentTotal;

		public Id(int componentIndex, int componentTotal) {
			this.componentIndex = componentIndex;
			this.componentTotal = componentTotal;
		}

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(EnergyDistributionComposant.class);
		}
		
		/**
		 * Two Ids are equal when both the index and the total match.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			if (componentIndex != oId.componentIndex)
				return false;
			if (componentTotal != oId.componentTotal)
				return false;
			return true;
		}

		public String toString() {
			// Shows a one-based position, so index 0 of 3 reads "component #1/3".
			return "component #" + (componentIndex+1) + "/" + componentTotal;			
		}
	}
}
