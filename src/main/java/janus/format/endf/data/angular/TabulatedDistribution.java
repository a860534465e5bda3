/*
 * Reads a tabulated angular distribution from an ENDF TAB2 record into an ENDF_Tabulated2 over
 * energy and cosine. The element class is ENDF_Tabulated1, and the argument array is empty. The
 * result is used both as the parent's distribution and as its function. Record problems come out
 * of the constructor as ENDF_Exception.
 */
package janus.format.endf.data.angular;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

public class TabulatedDistribution
                                                 extends AbstractAngularDistribution {

final public static long serialVersionUID = 5350643909130537284L;

public TabulatedDistribution(
	int partIndex,
	int partTotal,
	int LCT,
	ENDF_TAB2 tab2
	) throws ENDF_Exception {
	// With partTotal of 1 the Id carries no index; otherwise partIndex picks the part label.
	super(
		(partTotal>1 ? new AbstractAngularDistribution.Id(partIndex): new AbstractAngularDistribution.Id()),
		LCT
		);
	// The cosine variable is MU_CM for LCT 2 and MU otherwise, matching the axis declared by the
	// parent constructor.
	distribution = new ENDF_Tabulated2(
		new Variable[] {
			Variable.E,
			(LCT == 2 ? Variable.MU_CM: Variable.MU)
			},
		tab2,
		new Class[] {
			ENDF_Tabulated1.class
			},
		new Object[] {}
		);
	// Both fields must refer to this object, because the parent reads function for plot and table
	// types and distribution for data.
	function = distribution;
	}

public PlotProperty getDefaultPlotProperty() {
	return new ContinuousPlotProperty();
	}

public List getDataPaneElements() {
	List result=new ArrayList(super.getDataPaneElements());
	result.add(new DataPaneText("Representation :", "Tabulated"));
	result.add(new DataPaneText("Frame of reference :", getFrameOfReferenceStr()));
	return result;
	}
}
