/*
 * Presents a weighting spectrum as a stored data function of the energy E in eV with a
 * dimensionless value, so that it can be plotted and tabled beside the weighted data. The
 * constructor names the data after the spectrum and puts the spectrum in the inherited function
 * field. Every plot and table method then delegates to that function, passing the data's own x
 * dimensions and y unit. Values are labelled as a flux, and plots use log scales on both axes.
 */
package janus.format.endf.data.weighting;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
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
 * The spectrum a weighting was made with, kept beside the weighted data.
 */
public class ENDF_SpectrumData extends DataFunctionStored implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The Id takes the spectrum's name, so two spectra with the same name give equal Ids.
	 */
	public ENDF_SpectrumData(ENDF_Spectrum spectrum) {
		super(new Id(spectrum.getName()),
				new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) },
				Unit.DIMENSIONLESS);
		// Set right after super, because every plot and table method below delegates to this
		// function.
		function = spectrum;
	}

	public PlotType getPlotTypeNeeded() {
		// The plot variables come from the spectrum itself, and the y dimension pairs the flux
		// dimension with yUnit, which the constructor set dimensionless.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("flux", yUnit));
		result.setTitle("Weighting spectra");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// The spectrum draws itself with the energy dimension and unit set in the constructor.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Weighting spectra");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		// Uses the same flux dimension as getPlotTypeNeeded, so table columns and plot axes carry
		// the same labels.
		return function.getTable(tablerParams, dataParams, getXDimensions(),
				ENDF_PhysDimensionFactory.get("flux", yUnit));
	}

	// ---------------------------------------------------------------- Id

	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		private String name;

		public Id(String name) {
			this.name = name;
		}

		public boolean isProducer(Class producerInterface) {
			// True when producerInterface is ENDF_SpectrumData itself or a type it extends or
			// implements, such as PlotProducer or TableProducer.
			return producerInterface.isAssignableFrom(ENDF_SpectrumData.class);
		}

		public boolean equals(Object o) {
			// Equality rests on the name alone, whatever spectrum the Id came from.
			return (o instanceof Id) && ((Id) o).name.equals(name);
		}

		public String toString() {
			return name;
		}
	}
}
