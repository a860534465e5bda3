/*
 * Reads an angular distribution given as Legendre polynomial coefficients from an ENDF TAB2
 * record. It builds an ENDF_Tabulated2 over energy and cosine, with ENDF_Polynomial named as the
 * element class. A normalized Legendre base and the cosine range -1 to 1 are supplied as extra
 * arguments. The result is shared with the parent through both distribution and function. Errors
 * while reading the record come out of the constructor as ENDF_Exception.
 */
package janus.format.endf.data.angular;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBaseNormalized;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
import janus.math.DoubleRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;

import java.util.ArrayList;
import java.util.List;

public class PolynomialDistribution
                                                 extends AbstractAngularDistribution {

final public static long serialVersionUID = 5350643909130537284L;

public PolynomialDistribution(
	int partIndex,
	int partTotal,
	int LCT, ENDF_TAB2 tab2list
	) throws ENDF_Exception {
	// The part Id is chosen as in the other distributions: numbered only when partTotal is above
	// 1.
	super(
		(partTotal>1 ? new AbstractAngularDistribution.Id(partIndex): new AbstractAngularDistribution.Id()),
		LCT
		);
	
	// The element class and the argument array are passed side by side, and the argument order is
	// the base first and then the cosine range.
	distribution = new ENDF_Tabulated2(
		new Variable[] {
			Variable.E,
			(LCT == 2 ? Variable.MU_CM: Variable.MU)
			},
		tab2list,
		new Class[] {
			ENDF_Polynomial.class
			},
		new Object[] {
			LegendreBaseNormalized.INSTANCE,
			new DoubleRange(-1., 1.0)
			}
		);
	// Needed so the parent's plot type and table type, which read function, see the same data as
	// the forwarding methods.
	function = distribution;
	}

public PlotProperty getDefaultPlotProperty() {
	return new ContinuousPlotProperty();
	}

/**
 * The pane adds "Polynomial" as the representation and the frame text from the stored LCT.
 */
public List getDataPaneElements() {
	List result=new ArrayList(super.getDataPaneElements());
	result.add(new DataPaneText("Representation :", "Polynomial"));
	result.add(new DataPaneText("Frame of reference :", getFrameOfReferenceStr()));
	return result;
	}
}
