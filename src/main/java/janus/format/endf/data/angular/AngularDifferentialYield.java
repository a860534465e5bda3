/*
 * Builds the product of a yield and an angular distribution as a DataFunctionProduct of the
 * operands, with the same 1/(2π) factor used for the cross-section product. Its plot is set up
 * like the cross-section's but with its own dimension key and title.
 */
package janus.format.endf.data.angular;

import janus.data.Variable;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.ScaleType;

public class AngularDifferentialYield
                                                extends DataFunctionProduct  {

final public static long serialVersionUID = 5350643909130537284L;

public AngularDifferentialYield(DataFunctionVirtual[] operands) {
	super("Yield * distribution", operands, 1./(2.*Math.PI));
	}

/**
 * A missing operand found while getting the function is turned into a PlottingException. The plot
 * is log-log with energy preferred on x.
 */
public PlotType getPlotTypeNeeded() throws PlottingException {
	try {
		PlotType result = new PlotType(
			getFunction().getVariables(),
			ENDF_PhysDimensionFactory.get("angularDifferentialYield", yUnit)
			);
		result.setTitle("Yield * distribution");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		result.setPreferedXVariable(Variable.E);
		return result;
		}
	catch (MissingOperandException e) {
		throw new PlottingException(e);
		}
	}
}
