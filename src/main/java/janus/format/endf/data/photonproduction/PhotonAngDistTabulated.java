package janus.format.endf.data.photonproduction;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Angular distribution of one photon (MF14, LTT=2): p(mu) tabulated for each incident energy, in
 * the laboratory system.
 */
public class PhotonAngDistTabulated extends AbstractAngularDistribution {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param tab2tab1 TAB2 (EG in C1, ES in C2) followed by one TAB1 per energy.
	 */
	public PhotonAngDistTabulated(ENDF_TAB2 tab2tab1) throws ENDF_Exception {
		// The id is named from EG in C1 and ES in C2 of the TAB2.
		super(new PhotonAngularDistributions.PhotonId(tab2tab1), LAB_SYSTEM);
		// Each energy carries an ENDF_Tabulated1 in mu, which needs no extra arguments, so the
		// argument array is empty.
		distribution = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2tab1,
				new Class[] { ENDF_Tabulated1.class }, new Object[0]);
		function = distribution;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public List getDataPaneElements() {
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", "Tabulated"));
		return result;
	}
}
