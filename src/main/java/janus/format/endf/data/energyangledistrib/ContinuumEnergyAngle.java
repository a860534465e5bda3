/*
 * Wraps a function of incident energy E, outgoing energy E' and cosine MU as an energy-angle
 * distribution, and serves it to the plot and table views. Every view call is passed on to the
 * stored function, together with this class's three x dimensions and the inherited y unit. Plots
 * and tables both start on E', and plots use a log x scale with a linear y scale.
 */
package janus.format.endf.data.energyangledistrib;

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

public class ContinuumEnergyAngle extends AbstractEnergyAngleDistribution implements PlotProducer,TableProducer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends AbstractEnergyAngleDistribution.Id
	{
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * True when cls is ContinuumEnergyAngle itself or any superclass or interface of it.
		 */
		public boolean isProducer(Class cls)
		{
			return (cls.isAssignableFrom(ContinuumEnergyAngle.class));
		}
	}
	
	private String internalRepresentation;

	public ContinuumEnergyAngle(int LCT, int A, Function function, String internalRepresentation)
	{
		// The dimension order E, E', MU (eV, eV, dimensionless) is what getXDimensions hands to
		// the function. So it must match the variable order of the function passed in.
		super(new ContinuumEnergyAngle.Id(),new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),new VariableDimension(Variable.E_PRIME, NuclearUnit.ELECTRONVOLT),new VariableDimension(Variable.MU, Unit.DIMENSIONLESS)},LCT,A);
		// Stored in the inherited field. Every plot and table method dereferences it, so a null
		// here fails on first use.
		this.function=function;
		this.internalRepresentation=internalRepresentation;
	}
	
	public int getNbVariables()
	{
		return 3;
	}
	
	public String getRepresentationName()
	{
		// A fixed heading, a newline, then the text supplied at construction.
		return "Continuum energy angle :\n"+internalRepresentation;
	}
	
	public PlotProperty getDefaultPlotProperty()
	{
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public PlotType getPlotTypeNeeded()
	{
		// The y dimension is looked up under "energyAngleDistribution" with the current y unit.
		// getTable uses the same key, so plots and tables label the y axis alike.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyAngleDistribution",yUnit));
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy/Angle distributions");
		result.setSqrtModeAllowed(false);
		// E' spans many decades, hence the log x scale.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}
		
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)

	{
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyAngleDistribution",yUnit));
	}
	
	public TableType getTableTypeNeeded()
	{
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy/Angle distributions");
		return result;
	}
}
