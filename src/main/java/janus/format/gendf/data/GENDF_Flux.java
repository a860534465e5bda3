/*
 * Holds one group flux as an energy function for plotting and tabulating. The constructor copies
 * the histogram TAB1 from the builder, dividing each point's value by the width of its group so
 * group totals become values per unit of energy, and wraps the result in an ENDF_Tabulated1. Its
 * Id is keyed by reaction, Legendre index, order count and temperature, and sorts after section
 * Ids. The definition range and group count are fixed at construction.
 */
package janus.format.gendf.data;

import janus.data.DataFunctionStored;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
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

import org.brametro.tools.Java14Helper;

public class GENDF_Flux extends DataFunctionStored implements PlotProducer, TableProducer {
	/* ---------------------- Static attributes ---------------------- */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/* ---------------------- Class ---------------------- */
	public static class Id extends DataLeafId {
		/* ---------------------- Static attributes ---------------------- */
		public static final long serialVersionUID = 5350643909130537284L;
		
		/* ---------------------- Attributes ---------------------- */
		private ReactionId mt;
		private int iLegendre;
		private int NL;
		private double temperature;
		
		/* ---------------------- Object management ---------------------- */
		public Id(ReactionId mt, int iLegendre, int NL, double temperature) {
			this.mt = mt;
			this.iLegendre = iLegendre;
			this.NL = NL;
			this.temperature = temperature;
		}
		
		/* ---------------------- DataId support ---------------------- */
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(GENDF_Flux.class);
		}
		
		/* ---------------------- java.lang.Object support ---------------------- */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			// The reaction is compared through ReactionId.equals and the temperature exactly.
			if (!mt.equals(oId.mt)) return false;
			if (iLegendre != oId.iLegendre) return false;
			if (NL != oId.NL) return false;
			if (temperature != oId.temperature) return false;
			return true;
		}
		
		public int compareTo(Object o) {
			// Any section Id ranks first, so sections list before fluxes.
			if (o instanceof GENDF_Section.Id) return 1;
			if (!(o instanceof Id)) return super.compareTo(o);
			Id oId = (Id) o;
			// Ties are broken in turn by MT number, Legendre index, NL and temperature.
			if (!mt.equals(oId.mt)) return mt.getMT() - oId.mt.getMT();
			if (iLegendre != oId.iLegendre) return iLegendre - oId.iLegendre;
			if (NL != oId.NL) return NL - oId.NL;
			return Java14Helper.Double_compare(temperature, oId.temperature);
		}
		
		public String toString() {
			// The Legendre index is shown only when several orders exist.
			if (NL != 1) {
				return "Flux: " + mt.toString() + " (NL=" + iLegendre + ")";
			} else {
				return "Flux: " + mt.toString();
			}
		}
	}
	
	/* ---------------------- Attributes ---------------------- */
	private int nbNonZeroGroups;
	private DoubleRange definitionRange;
	
	/* ---------------------- Object management ---------------------- */
	public GENDF_Flux(int MT, int iLegendre, int NL, double TEMP, ENDF_TAB1 tab1) throws ENDF_Exception {
		super(new Id(new ReactionId(MT), iLegendre, NL, TEMP), new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)}, NuclearUnit.BARN);
		
		int[] INT = tab1.getINT();
		int[] NBT = tab1.getNBT();
		double[] X = tab1.getX();
		double[] Y = tab1.getY();
		
		// The new CONT declares as many ranges and points as the input, so check() below passes
		// only if every point is copied.
		ENDF_TAB1 tab1Bis = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, INT.length, X.length));
		for (int i=0; i<INT.length; i++) {
			// Interpolation ranges are copied unchanged, keeping the law 1 histogram the builder
			// sets.
			tab1Bis.addInterpolationRange(NBT[i], INT[i]);
		}
		for (int i=0; i<X.length; i++) {
			double newY = Y[i];
			// Divide everything by the group width
			if (i < X.length - 1) {
				// group width
				double groupWidth = X[i + 1] - X[i];
				// Each value is divided by the width of the interval starting at its point; e.g. X
				// {1,3,7} and Y {4,8,8} give 4/2 = 2 and 8/4 = 2.
				newY = Y[i] / groupWidth;
			} else {
				// last group width
				double lastGroupWidth = X[X.length - 1] - X[X.length - 2];
				// The last point starts no interval, so it uses the last interval's width; with
				// the builder's repeated closing value the example gives 8/4 = 2, matching the
				// final step.
				newY = Y[Y.length - 1] / lastGroupWidth; 
			}
			
			tab1Bis.addData(X[i], newY);
		}
		tab1Bis.check();
		// The x range of this function becomes the definition range that the builder compares
		// between competing fluxes.
		function = new ENDF_Tabulated1(Variable.E, tab1Bis);

		// Fill the definition range
		definitionRange = ((ENDF_Tabulated1) function).getXRange(false);
		
		// Calculate the number of non zero groups
		nbNonZeroGroups = tab1Bis.getX().length - 1;
		
	}

	/* ------------------- janus.view.plot.PlotProducer support ------------------ */
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}
	
	public DoubleRange getDefinitionRange() {
		return definitionRange;
	}
	
	/**
	 * Points minus one, which counts intervals, including any zero interval the builder inserts
	 * for a gap.
	 */
	public int getNonZeroGroups() {
		return nbNonZeroGroups;
	}

	/* ---------------------- Others ---------------------- */
	public Plot getPlot( PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams ) {
		return ((ENDF_Tabulated1) function).getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public PlotType getPlotTypeNeeded() {
		// The y dimension is looked up under the key flux in the GENDF strings bundle, with this
		// function's y unit.
		PlotType result = new PlotType(function.getVariables(), GENDF_PhysDimensionFactory.get("flux",yUnit));
		result.setTitle("Spectrum");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result; 
	}

	/* ------------------ janus.view.table.TableProducer support ----------------- */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
				return ((ENDF_Tabulated1) function).getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return ((ENDF_Tabulated1) function).getTable( tablerParams, dataParams, getXDimensions(), 
		GENDF_PhysDimensionFactory.get("flux",yUnit));
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Flux");
		return result;
	 }
}
