package janus.view.plot;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

/**
 * Adds no fields. Equality and hashing are the parent's, plus the class check.
 */
public class PlottingDataParameters extends RenderingDataParameters {
	
	/**
	 * Creates a default PlottingDataParameters with the given variables.
	 */
	public PlottingDataParameters(Variable[] xVariables) {
		super(xVariables);
	}
	
	/**
	 * Creates a copy of the given PlottingDataParameters.
	 */
	public PlottingDataParameters(PlottingDataParameters toCopy) {
		super(toCopy);
	}
  
	/**
	 * Returns an actual copy of this RenderingDataParameters object.
	 */
	public RenderingDataParameters newInstance() {
		// Keeps the runtime type, so a copy made through the parent's newInstance is still a
		// PlottingDataParameters.
		return new PlottingDataParameters(this);
	}
	
	
	public boolean equals(Object o) {
		if (!(o instanceof PlottingDataParameters)) return false;
		PlottingDataParameters other = (PlottingDataParameters) o;
		return super.equals(o);
	}
	
	public int hashCode() {
		return super.hashCode();
	}
	
}
