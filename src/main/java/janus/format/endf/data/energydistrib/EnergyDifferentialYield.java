/*
 * Represents the product of its operand data functions, scaled by 1.0, labelled as yield times
 * distribution, and describes how that product is plotted.
 */
package janus.format.endf.data.energydistrib;

import janus.data.Variable;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.ScaleType;

public class EnergyDifferentialYield extends DataFunctionProduct {
	public static final long serialVersionUID = 5350643909130537284L;

	public EnergyDifferentialYield(DataFunctionVirtual[] operands) {
		super("Yield * distribution", operands, 1.0);
	}

	/**
	 * Both axes use a log scale with E' preferred on x; a missing operand while the variables are
	 * read is rethrown as a plotting error.
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		try {
			PlotType result = new PlotType(getFunction().getVariables(), ENDF_PhysDimensionFactory.get("energyDifferentialYield", yUnit));
			result.setTitle("Yield * distribution");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			result.setPreferedXVariable(Variable.E_PRIME);
			return result;
		} catch (MissingOperandException e) {
			throw new PlottingException(e);
		}
	}
}
