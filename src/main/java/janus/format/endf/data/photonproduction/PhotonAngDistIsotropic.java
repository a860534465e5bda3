package janus.format.endf.data.photonproduction;

import janus.data.Variable;
import janus.format.endf.data.ENDF_ConstantFunction;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.records.ENDF_CONT;
import janus.gui.module.data.DataPaneText;
import janus.math.DoubleRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Isotropic angular distribution of one photon (MF14), in the laboratory system.
 */
public class PhotonAngDistIsotropic extends AbstractAngularDistribution {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param cont EG in C1, ES in C2.
	 */
	public PhotonAngDistIsotropic(ENDF_CONT cont) {
		// The id name is built from EG and ES of the CONT.
		this(new PhotonAngularDistributions.PhotonId(cont));
	}

	protected PhotonAngDistIsotropic(PhotonAngularDistributions.PhotonId id) {
		super(id, LAB_SYSTEM);
		// the incident energy only bounds the domain shown; the value does not depend on it
		distribution = new ENDF_ConstantFunction(new Variable[] { Variable.E, Variable.MU },
				new DoubleRange[] { new DoubleRange(1e-07, 1E07), new DoubleRange(-1.0, 1.0) }, 0.5);
		// distribution and function are the same object. The constant 0.5 over mu in [-1, 1]
		// integrates to 0.5 * 2 = 1.
		function = distribution;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public List getDataPaneElements() {
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", "Isotropic"));
		return result;
	}
}
