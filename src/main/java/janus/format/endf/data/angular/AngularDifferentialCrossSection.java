/*
 * Builds the angular differential cross-section as a DataFunctionProduct of the given operand
 * functions, with a constant factor of 1/(2π) (about 0.159) passed to the product. The plot type
 * uses log-log axes with energy preferred on x.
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

public class AngularDifferentialCrossSection
                                                extends DataFunctionProduct  {

final public static String DATALEAF_ID_NAME = "Angular differential cross-section";

final public static long serialVersionUID = 5350643909130537284L;


public AngularDifferentialCrossSection(DataFunctionVirtual[] operands) {
	super(DATALEAF_ID_NAME, operands, 1./(2.*Math.PI));
	}

/**
 * getFunction can fail when an operand is missing; that MissingOperandException is wrapped in a
 * PlottingException so callers only deal with plotting errors. Square-root mode is allowed here,
 * unlike for the plain distribution.
 */
public PlotType getPlotTypeNeeded() throws PlottingException {
	try {
		PlotType result = new PlotType(
			getFunction().getVariables(),
			ENDF_PhysDimensionFactory.get("angularDifferentialCrossSection", yUnit)
			);
		result.setTitle(DATALEAF_ID_NAME);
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
