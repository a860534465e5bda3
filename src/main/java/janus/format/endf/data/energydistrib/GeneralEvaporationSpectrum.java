/*
 * Wraps the LF=5 general evaporation law as a partial energy distribution: the theta(E) and g
 * tables go to GeneralEvaporationSpectrumFunction, which evaluates it, and this class adds only
 * the plot style and the representation name.
 */
package janus.format.endf.data.energydistrib;

import janus.format.endf.records.ENDF_TAB1;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

/**
 * General evaporation spectrum (LF=5): g(E,E') = g(E'/theta(E)).
 */
public class GeneralEvaporationSpectrum extends PartialEnergyDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public GeneralEvaporationSpectrum(ENDF_TAB1 tab1_theta, ENDF_TAB1 tab1_g) {
		super(new GeneralEvaporationSpectrumFunction(tab1_theta, tab1_g));
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "General evaporation spectrum";
	}
}
