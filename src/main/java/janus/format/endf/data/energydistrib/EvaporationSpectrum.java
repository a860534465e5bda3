/*
 * Wraps an evaporation spectrum function, built from the tabulated theta(E) record and the scalar
 * U converted to double, as a partial energy distribution drawn as a continuous curve under the
 * name "Evaporation spectrum".
 */
package janus.format.endf.data.energydistrib;

import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

/**
 * Evaporation spectrum energy distribution
 *
 */
public class EvaporationSpectrum extends PartialEnergyDistribution {

	public static final long serialVersionUID = 5350643909130537284L;
		
	public EvaporationSpectrum(ENDF_TAB1 tab1_theta, BigDecimal U) {
		super(new EvaporationSpectrumFunction(tab1_theta,U.doubleValue()));
	}
	
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "Evaporation spectrum";
	}

}
