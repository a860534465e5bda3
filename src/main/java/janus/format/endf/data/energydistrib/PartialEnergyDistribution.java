/*
 * Base of the MF5 partial energy distributions: it holds a function of E and E', declares both
 * variables in eV and the value in 1/eV, and passes plot and table requests to that function with
 * these dimensions. Subclasses supply the function, its plot style and the representation name
 * shown in the data pane. All Ids compare equal, so the ID constant matches the Id of any
 * instance.
 */
package janus.format.endf.data.energydistrib;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * One partial energy distribution g(E,E') of MF5 (1/eV), in one of the LF representations.
 */
public abstract class PartialEnergyDistribution extends DataFunctionStored
		implements PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Since every Id equals every other, this constant can stand in for the Id of any instance in
	 * lookups that use equals.
	 */
	public static final Id ID = new Id();

	/**
	 * @param distribution The distribution, a function of E and E'.
	 */
	public PartialEnergyDistribution(Function distribution) {
		// E and E' in eV and g in 1/eV, the dimensions that getPlot, getDataXValues and getTable
		// pass on.
		super(new Id(), new VariableDimension[] {
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				new VariableDimension(Variable.E_PRIME, NuclearUnit.ELECTRONVOLT) },
				NuclearUnit.ELECTRONVOLT.pow(-1));
		// The function field comes from DataFunctionStored and is set only after its constructor
		// has run.
		function = distribution;
	}

	public Function getDistribution() {
		return function;
	}

	/**
	 * @return The name of the LF representation.
	 */
	public abstract String getRepresentationName();

	public List getDataPaneElements() {
		// Copies the inherited elements before adding the representation line.
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", getRepresentationName()));
		return result;
	}

	public PlotType getPlotTypeNeeded() {
		// The plot and table y dimension is built from the "energyDistribution" key with this
		// distribution's unit.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
		// E' is the preferred x axis, shown on a log scale with a linear y scale and sqrt mode
		// off.
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getTable(tablerParams, dataParams, getXDimensions(),
				ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
	}

	//
	// Id
	//
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerInterface) {
			// True when the asked interface is PartialEnergyDistribution or one of its supertypes.
			return producerInterface.isAssignableFrom(PartialEnergyDistribution.class);
		}

		/**
		 * Every Id equals every other Id: a component holds one partial distribution.
		 */
		public boolean equals(Object o) {
			// Equality by type only: two Ids are equal whatever instance they come from.
			return o instanceof Id;
		}

		public String toString() {
			return "Partial energy distribution";
		}
	}
}
