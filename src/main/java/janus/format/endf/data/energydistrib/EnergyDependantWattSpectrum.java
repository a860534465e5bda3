/*
 * Represents an energy-dependent Watt spectrum as a partial distribution; the two tabulated
 * parameter records and U, converted to double, build the function that computes its values.
 */
package janus.format.endf.data.energydistrib;

import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

public class EnergyDependantWattSpectrum extends PartialEnergyDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public EnergyDependantWattSpectrum(ENDF_TAB1 tab1A, ENDF_TAB1 tab1B, BigDecimal U) {
	
		super(new EnergyDependantWattSpectrumFunction(tab1A, tab1B, U.doubleValue()));
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "Energy-dependent Watt spectrum";
	}
}
