/*
 * Holds the group averages of a weighted function as a stored data function: a histogram with one
 * value per energy group, offered for plotting and tabling. The constructor keeps the given name
 * in the Id and the histogram in the inherited function field. Each plot and table method
 * delegates to that histogram, passing the x dimensions and y unit given by the caller. Values are
 * labelled as cross sections, and plots use log scales on both axes.
 */
package janus.format.endf.data.weighting;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.math.units.AbstractValue;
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
 * Group averages of a weighted function, as a histogram of the energy: one value per group.
 */
public class ENDF_WeightedData extends DataFunctionStored
		implements Weightable, PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param name Name of the data.
	 * @param function Histogram (interpolation code 1) of the group values.
	 * @param xDimensions The variable of the histogram with its unit.
	 * @param yUnit Unit of the weighted function.
	 */
	public ENDF_WeightedData(String name, ENDF_Tabulated1 function, VariableDimension[] xDimensions, Unit yUnit) {
		// Unlike the spectrum data, the x dimensions and y unit come from the caller, so the group
		// values keep the unit of the function that was weighted.
		super(new Id(name), xDimensions, yUnit);
		// Set right after super, because every plot and table method below delegates to this
		// histogram.
		this.function = function;
	}

	public PlotType getPlotTypeNeeded() {
		// The plot variables are read from the histogram, while the y dimension pairs the
		// crossSection dimension with the weighted function's unit.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("crossSection", yUnit));
		result.setTitle("Weighted cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// The histogram draws itself, one flat step per group, with the dimensions and unit kept
		// by this data.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		// Tables are keyed on the first x variable given to the constructor, so xDimensions must
		// hold at least one entry.
		TableType result = new TableType(getXVariables()[0], false);
		result.setTitle("Weighted cross sections");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		// Uses the same crossSection dimension as getPlotTypeNeeded, so table columns and plot
		// axes carry the same labels.
		return function.getTable(tablerParams, dataParams, getXDimensions(),
				ENDF_PhysDimensionFactory.get("crossSection", yUnit));
	}

	// ---------------------------------------------------------------- Id

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		private String name;

		public Id(String name) {
			this.name = name;
		}

		public boolean isProducer(Class producerInterface) {
			// True when producerInterface is ENDF_WeightedData itself or a type it extends or
			// implements, such as Weightable, PlotProducer or TableProducer.
			return producerInterface.isAssignableFrom(ENDF_WeightedData.class);
		}

		public boolean equals(Object o) {
			// Equality rests on the name alone, so two weightings given the same name have equal
			// Ids.
			return (o instanceof Id) && ((Id) o).name.equals(name);
		}

		public String toString() {
			return name;
		}
	}
}
