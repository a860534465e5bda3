/*
 * Holds a tabulated fractional probability as a dimensionless function of incident energy E in eV
 * and exposes it for plotting and tabling. The wrapped ENDF_Tabulated1 is stored both in its own
 * field and in the inherited function field. Each plotting and tabling call delegates to that
 * table, passing this object's x dimensions and y unit. Identity is carried by the nested Id,
 * whose instances all compare equal.
 */
package janus.format.endf.data.energydistrib;

import janus.data.ComputableData;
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

public class FractionnalProbability extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Shared identifier that other code can compare against, since every Id instance is equal to
	 * it.
	 */
	public final static Id ID = new Id();

	private ENDF_Tabulated1 fractionnalProbability;

	public FractionnalProbability(ENDF_TAB1 tab1) {
		// The single x dimension is E in electronvolts and the y unit is dimensionless.
		super(new Id(),new VariableDimension[]{new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT)},Unit.DIMENSIONLESS);
		fractionnalProbability = new ENDF_Tabulated1(Variable.E,tab1);
		// Assigned after the table is built, because the super call cannot reference it;
		// getPlotTypeNeeded reads the variables through this inherited field.
		function = fractionnalProbability;
	}

	public boolean isConstant() {
		return fractionnalProbability.isConstant();
	}
	public double getConstantValue() {
		return fractionnalProbability.getConstantValue();
	}
	public ENDF_Tabulated1 getFractionnalProbability()	{
		return fractionnalProbability;
	}

	/* ************************************************************************ */
	/* ************************* Plotting part ******************************** */
	/* ************************************************************************ */

	public PlotType getPlotTypeNeeded() {
		// The y dimension is looked up by a fixed key together with the y unit, the same lookup
		// getTable uses.
		PlotType result = new PlotType(function.getVariables(),ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability",yUnit));
		result.setTitle("Fractionnal probabilities");
		result.setSqrtModeAllowed(false);
		// Energy on x uses a log scale while the probability on y stays linear; square-root mode
		// is switched off just above.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);

		return result;

	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}
	public Plot getPlot(PlottingPlotterParameters plotterParams,
			PlottingDataParameters dataParams) {
		return fractionnalProbability.getPlot(plotterParams,dataParams,getXDimensions(),getYUnit());
	}

	/* ************************************************************************ */
	/* ************************* Tabling part ********************************* */
	/* ************************************************************************ */

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E,false);
		result.setTitle("Fractionnal probabilities");
		return result;
	}
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
			TablingDataParameters dataParams) {
		return fractionnalProbability.getDataXValues(tablerParams,dataParams,getXDimensions());
	}
	public Table getTable(TablingTablerParameters tablerParams,
			TablingDataParameters dataParams) {
		return fractionnalProbability.getTable(tablerParams, dataParams, getXDimensions(),ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability",yUnit));
	}

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * True when producerType is FractionnalProbability or any of its supertypes, such as
		 * PlotProducer or TableProducer.
		 */
		public boolean isProducer(Class producerType) {
			return (producerType.isAssignableFrom(FractionnalProbability.class));
		}

		/**
		 * Any two Id objects are equal whatever their state, so the Id built in the constructor
		 * matches ID.
		 */
		public boolean equals(Object o) {
			if (o==this) return true;
			if (!(o instanceof FractionnalProbability.Id)) return false;
			return true;
		}

		public String toString() {
			return "Fractionnal probability";
		}
	}

}
