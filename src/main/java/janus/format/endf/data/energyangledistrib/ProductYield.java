/*
 * Wraps an ENDF TAB1 record as a dimensionless yield tabulated over the incident energy E in
 * electronvolts. The constructor builds one ENDF_Tabulated1 and shares it as both the typed yield
 * field and the inherited function, so base-class evaluation and the local plot, table and
 * constant queries all read the same table. Plotting and tabling are delegated to that table,
 * passing this object's x dimensions and y unit.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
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

import org.apache.log4j.Logger;

/**
 * Yield of a product of a reaction.
 * */
public class ProductYield extends DataFunctionStored implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;
	
	private static final Logger logger = Logger.getLogger(ProductYield.class);
	/**
	 * One shared identifier; lookups such as getData with ProductYield.ID find a yield because any
	 * two Id instances compare equal.
	 */
	public static final Id ID = new Id();
	
	private ENDF_Tabulated1 yield;
	
	/**
	 * Constructor.
	 * */
	public ProductYield(ENDF_TAB1 tab1) {
		super(ID,
			new VariableDimension[] {
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)
			},
			Unit.DIMENSIONLESS);
		
		this.yield = new ENDF_Tabulated1(Variable.E, tab1);
		
		// Kept in function as well, so inherited operations see the same data as yield.
		function = yield;
	}
	
	public boolean isSimple() {
		// True when the tabulated yield is constant; callers can then read its single value
		// through getConstantValue.
		return yield.isConstant();
	}
	
	public double getConstantValue() {
		return yield.getConstantValue();
	}

	//------------------------------------------------------------------------
	// Interface PlotProducer

	public PlotType getPlotTypeNeeded() {
		// The y dimension is looked up under the key energyAngleYield with the inherited yUnit,
		// and both axes use log scale.
		PlotType result = new PlotType(
			function.getVariables(), ENDF_PhysDimensionFactory.get("energyAngleYield", yUnit));
		result.setTitle("Product yields");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}
	
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}
	
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		return yield.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	//------------------------------------------------------------------------
	// Interface TableProducer

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Product yield");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return yield.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		// Uses the same dimension key as the plot, so the table and the plot report the yield in
		// the same dimension.
		return yield.getTable(
			tablerParams, dataParams, getXDimensions(),
			ENDF_PhysDimensionFactory.get("energyAngleYield", yUnit));
	}
	
	/**
	 * Identification of a ProductYield.
	 * */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(ProductYield.class);
		}
		
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;

			Id oId = (Id)o;
			// No fields are compared, so every Id equals every other Id.
			return true;
		}
		
		public String toString() {
			return "Product yield";
		}
	}
}
