package janus.format.endf.data.energydistrib;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

/**
 * Arbitrary tabulated function (LF=1): g(E,E') tabulated in E' for each incident energy E.
 */
public class ArbitraryTabulatedDistribution extends PartialEnergyDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param tab2tab1 TAB2 over E followed by one TAB1 of g(E') per energy.
	 */
	public ArbitraryTabulatedDistribution(ENDF_TAB2 tab2tab1) throws ENDF_Exception {
		// E is the outer variable and E' the inner. Each incident energy holds one ENDF_Tabulated1
		// of g over E'.
		super(new ArbitraryTabulatedFunction(new Variable[] { Variable.E, Variable.E_PRIME }, tab2tab1,
				new Class[] { ENDF_Tabulated1.class }, new Object[0]));
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public String getRepresentationName() {
		return "Arbitrary tabulated function";
	}
}
