/*
 * Builds the total outgoing-energy distribution by weighting each partial component with its
 * fractional probability and summing the results. A constant probability becomes that component's
 * coefficient in the linear combination. A tabulated one becomes a yield function multiplied into
 * the partial, with a coefficient of 1. Every operand is first extended to a common E and E'
 * domain with value 0 outside its own data, so the sum is defined over the shared range. The
 * result is stored both in distribution and in the inherited function field, and plotting and
 * tabling delegate to it with E' as the preferred axis.
 */
package janus.format.endf.data.energydistrib;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.ExtendedRangeFunction;
import janus.data.calculus.LinearCombinationFunction;
import janus.data.calculus.ProductFunction;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.HashMap;
import java.util.Map;

public class CompleteEnergyDistribution extends DataFunctionStored implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Shared identifier instance; the constructor still creates its own Id, and any two Id
	 * instances compare equal.
	 */
	public static final Id ID = new CompleteEnergyDistribution.Id();

	/**
	 * Summed distribution assigned in the constructor.
	 */
	protected Function distribution = null;

	public CompleteEnergyDistribution(EnergyDistributionComposant[] partials)
			throws ENDF_Exception {
		// Variables E and E' in eV, with values in 1/eV.
		super(new Id(), new VariableDimension[] {
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				new VariableDimension(Variable.E_PRIME,
						NuclearUnit.ELECTRONVOLT) }, NuclearUnit.ELECTRONVOLT
				.pow(-1));

		// extension ranges
		DoubleRange ERangeFP = DoubleRange.INFINITY;
		// Intersecting every component's yield range keeps only the E values covered by all of
		// them, so [1, 10] and [2, 20] give [2, 10]; an empty partials array leaves the range
		// infinite.
		for (int i = 0; i < partials.length; i++) {
			ERangeFP = ERangeFP.intersection(partials[i].getYieldTabulated1()
					.getXRange(false));
		}

		// default E and E' ranges
		DoubleRange ERange = new DoubleRange(1e-05, 2e7);
		DoubleRange E2Range = new DoubleRange(1e-05, 2e7);

		// The default E window is narrowed to the shared yield range, while E' keeps its default
		// window.
		ERange = ERange.intersection(ERangeFP);
		Map extendingMap = new HashMap();
		extendingMap.put(Variable.E, ERange);
		extendingMap.put(Variable.E_PRIME, E2Range);
		DoubleRange[] extendingRanges = new DoubleRange[] { ERange, E2Range };

		// partial distributions, weighted by their yield when it is not constant
		Function[] weightedPartials = new Function[partials.length];

		// linear combination coefficients
		double[] coeffs = new double[partials.length];

		// building weighted partials
		for (int i = 0; i < partials.length; i++) {
			FractionnalProbability fp = partials[i].getFractionnalProbability();
			// A constant probability scales the extended partial through its coefficient.
			if (fp.isConstant()) {
				weightedPartials[i] = new ExtendedRangeFunction(extendingMap,
						partials[i].getDistributionFunction(), 0.);
				coeffs[i] = fp.getConstantValue();

			} else {
				// An energy-dependent probability multiplies yield(E) by the partial, both
				// extended with 0 outside their data, so the product is 0 wherever either one is
				// missing.
				ENDF_Tabulated1 yield = partials[i].getYieldTabulated1();
				Function[] operands = new Function[2];
				
				operands[0] = new ExtendedRangeFunction(extendingMap, yield, 0.);
				operands[1] = new ExtendedRangeFunction(extendingMap, partials[i]
						.getDistributionFunction(), 0.);
				weightedPartials[i] = new ProductFunction(operands, 1.0);
				coeffs[i] = 1.;
			}
		}

		distribution = new LinearCombinationFunction(0., weightedPartials,
				coeffs);

		// Code in the parent class uses the inherited function field, so it must refer to the same
		// combination.
		function = distribution;

	}

	
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}
	
	
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		return distribution.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public PlotType getPlotTypeNeeded() {
		// Log-scaled x and linear y axes, with square-root mode turned off.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return distribution.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return distribution.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		return result;
	}




	//
	// Id
	//
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * True for any class or interface that CompleteEnergyDistribution extends or implements,
		 * such as PlotProducer and TableProducer.
		 */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(CompleteEnergyDistribution.class);
		}

		/**
		 * The Id holds no fields, so any two Id instances are equal.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;

			if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			return true;
		}

		public String toString() {
			return "Total energy distribution";
		}
	}

}
