/*
 * Gives the isotropic angular distribution: a constant 0.5 over E from 1e-7 to 1e7 and cosine from
 * -1 to 1. Since 0.5 times the cosine width of 2 is 1, it integrates to one over the cosine. The
 * data pane lists the representation and the frame of reference.
 */
package janus.format.endf.data.angular;

import janus.data.Variable;
import janus.format.endf.data.ENDF_ConstantFunction;
import janus.gui.module.data.DataPaneText;
import janus.math.DoubleRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

public class IsotropicDistribution
                                                 extends AbstractAngularDistribution {

final public static long serialVersionUID = 5350643909130537284L;

public IsotropicDistribution(
	int partIndex,
	int partTotal,
	int LCT
	) {
	// A numbered Id is used only when there is more than one part; for partTotal 1 the Id has no
	// index and shows the generic label.
	super(
		(partTotal>1 ? new AbstractAngularDistribution.Id(partIndex): new AbstractAngularDistribution.Id()),
		LCT
		);
	
	// The cosine variable follows LCT in the same way as the parent's dimensions, so the function
	// and the declared axes match.
	distribution = new ENDF_ConstantFunction(
		new Variable[] {
			Variable.E,
			(LCT == 2 ? Variable.MU_CM: Variable.MU)
			},
		new DoubleRange[] {
			new DoubleRange(1e-07, 1E07),
			new DoubleRange(-1.0, 1.0)
			},
		0.5
		);
	// Pointing the inherited field at the same object keeps the parent's plot and table type
	// methods and its forwarding methods using one function.
	function = distribution;
	}

public PlotProperty getDefaultPlotProperty() {
	return new ContinuousPlotProperty();
	}

/**
 * Copies the parent's pane elements into a new list before adding the two lines, so the parent's
 * list is not modified.
 */
public List getDataPaneElements() {
	List result=new ArrayList(super.getDataPaneElements());
	result.add(new DataPaneText("Representation :", "Isotropic"));
	result.add(new DataPaneText("Frame of reference :", getFrameOfReferenceStr()));
	return result;
	}
}
