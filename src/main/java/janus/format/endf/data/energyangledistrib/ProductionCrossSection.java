package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.ScaleType;

/**
 * Production cross-section of an energy-angle distribution, i.e. a
 * continuous part of an ENDF cross-section where the product is
 * formed.
 * */
public class ProductionCrossSection extends DataFunctionProduct {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Constructor.
	 * 
	 * @param operands Those operands are values of function for
	 *   a value of the prime energy of the production.
	 * */
	public ProductionCrossSection(DataFunctionVirtual[] operands) {
		// The result is the product of all operands scaled by 1.0, evaluated at a given outgoing
		// energy.
		super("Production cross-section", operands, 1.0);
	}
	
	
	/**
	 * Returns the plot type of this data, if applicable.
	 * 
	 * @exception PlottingException Some information is missing to
	 *   be able to plot the data.
	 * */
	public PlotType getPlotTypeNeeded()
		throws PlottingException {

		try {
			// getFunction can fail when an operand is absent. That failure is rethrown below as a
			// PlottingException so callers only handle plotting errors.
			PlotType result = new PlotType(
				getFunction().getVariables(), ENDF_PhysDimensionFactory.get("productionCrossSection", yUnit));
			result.setTitle("Production cross-section");
			// Square-root mode is allowed here, unlike for product yields.
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			// The outgoing energy E' is preferred on the x axis, since the operands are functions
			// of that energy.
			result.setPreferedXVariable(Variable.E_PRIME);
			return result;
		} catch (MissingOperandException mle) {
			throw new PlottingException(mle);
		}
	}
}
