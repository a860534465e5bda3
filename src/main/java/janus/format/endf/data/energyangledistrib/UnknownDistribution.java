package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

/**
 * Unknown distribution.
 * */
public class UnknownDistribution extends AbstractEnergyAngleDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Constructor.
	 * 
	 * @param LCT Coordinate system (1 = laboratory, 2 = centre-of-mass).
	 * @param A Reciprocal of the particle mass.
	 * */
	public UnknownDistribution(int LCT, int A) {
		// There are no variables and no function, so this placeholder carries only LCT and A.
		super(new Id(), new VariableDimension[0], LCT, A);
	}
	
	/**
	 * Returns the number of variables.
	 * */
	public int getNbVariables() {
		return 0;
	}
	
	/**
	 * Returns the name of the representation.
	 * */
	public String getRepresentationName() {
		return "Unknown distribution";
	}
	
	/**
	 * Identification of a UnknownDistribution.
	 * */
	public static class Id extends AbstractEnergyAngleDistribution.Id {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Matches any interface or superclass that UnknownDistribution implements, so it is only
		 * found as a producer through those types.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(UnknownDistribution.class);
		}
	}
}
