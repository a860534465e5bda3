package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;
import janus.format.endf.records.ENDF_CONT;

/**
 * N body phase space.
 * */
public class NBodyPhaseSpace extends AbstractEnergyAngleDistribution {
	public static final long serialVersionUID = 5350643909130537284L;
	
	private double Ea;

	/**
	 * Constructor.
	 * 
	 * @param LCT Coordinate system (1 = laboratory, 2 = centre-of-mass).
	 * @param A Reciprocal of the particle mass.
	 * @param cont ENDF_CONT of the record for the distribution.
	 * */
	public NBodyPhaseSpace(int LCT, int A, ENDF_CONT cont) {
		// An empty dimension array gives this distribution no variables, which keeps it consistent
		// with getNbVariables returning zero. The cont record is accepted but not read here.
		super(new Id(), new VariableDimension[0], LCT, A);
		
		// No function is stored, so nothing can be evaluated from this representation.
		function = null;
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
		return "N body phase space";
	}
	
	/**
	 * Identification of a NBodyPhaseSpace.
	 * */
	public static class Id extends AbstractEnergyAngleDistribution.Id {
		public static final long serialVersionUID = 5350643909130537284L;
		
		/**
		 * Matches any interface or superclass that NBodyPhaseSpace implements.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(NBodyPhaseSpace.class);
		}
	}
}
