package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

public class IsotropicDiscreteEmission extends AbstractEnergyAngleDistribution {
	public static final long serialVersionUID = 5350643909130537284L;


public static class Id extends AbstractEnergyAngleDistribution.Id {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Overridden so producers are checked against this class rather than the parent.
	 */
	public boolean isProducer(Class producerInterface) {
		return producerInterface.isAssignableFrom(IsotropicDiscreteEmission.class) ;
	}

} // end of class Id

public IsotropicDiscreteEmission(int LCT, int A) {
	// There are no variables and no function. The empty dimension array must stay in step with
	// getNbVariables returning 0.
	super(new Id(), new VariableDimension[] {}, LCT, A);
	this.function = null;
}

public int getNbVariables() {
	return 0;
}

public String getRepresentationName() {
	return "Isotropic Discrete Emission";
}

}
