package janus.format.endf.data.photonproduction;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBaseNormalized;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
import janus.math.DoubleRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Angular distribution of one photon (MF14, LTT=1): Legendre coefficients for each incident
 * energy, in the laboratory system.
 */
public class PhotonAngDistLegendre extends AbstractAngularDistribution {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param tab2list TAB2 (EG in C1, ES in C2) followed by one LIST of coefficients per energy.
	 */
	public PhotonAngDistLegendre(ENDF_TAB2 tab2list) throws ENDF_Exception {
		// The id is named from EG in C1 and ES in C2 of the TAB2.
		super(new PhotonAngularDistributions.PhotonId(tab2list), LAB_SYSTEM);
		// Each energy of the TAB2 carries an ENDF_Polynomial in LegendreBaseNormalized over mu
		// from -1 to 1. The class array and argument array tell ENDF_Tabulated2 how to build it.
		distribution = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2list,
				new Class[] { ENDF_Polynomial.class },
				new Object[] { LegendreBaseNormalized.INSTANCE, new DoubleRange(-1., 1.0) });
		// distribution and function refer to the same object.
		function = distribution;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public List getDataPaneElements() {
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", "Legendre"));
		return result;
	}
}
