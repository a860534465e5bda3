/*
 * Wraps a neutrons-per-fission function supplied by a subclass as stored data over incident energy
 * in eV, with a dimensionless result, and serves it to plots and tables. The constructor fixes the
 * single energy dimension and sets the inherited function field. Every plot and table method then
 * delegates to that function, passing the x dimensions and the y unit fixed here. Because ID is
 * shared and its equals accepts any Id, all instances carry equal ids.
 */
package janus.format.endf.data.neutronproduction;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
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

/**
 * Number of neutrons per fission as a function of the incident energy (MF=1 MT=452, 455, 456),
 * given by a polynomial (LNU=1) or a table (LNU=2).
 */
public abstract class NeutronProductionData extends DataFunctionStored implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final Id ID = new Id();

	/**
	 * Function must be set here because every plot and table method dereferences it. A null nu
	 * would make those calls throw NullPointerException.
	 */
	protected NeutronProductionData(Function nu) {
		super(ID, new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) }, Unit.DIMENSIONLESS);
		function = nu;
	}

	public PlotType getPlotTypeNeeded() {
		// The y dimension comes from the factory entry neutronsPerFission in the inherited yUnit,
		// the same lookup getTable makes, so plot and table label the values alike.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("neutronsPerFission", yUnit));
		result.setTitle("Neutrons per fission");
		result.setSqrtModeAllowed(false);
		// Energy goes on a logarithmic axis and the count per fission on a linear one. Square-root
		// mode was disabled just above.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Neutrons per fission");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("neutronsPerFission", yUnit));
	}

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerType) {
			return producerType.isAssignableFrom(NeutronProductionData.class);
		}

		public boolean equals(Object o) {
			return o instanceof Id;
		}

		public String toString() {
			return "Neutrons per fission";
		}
	}
}
