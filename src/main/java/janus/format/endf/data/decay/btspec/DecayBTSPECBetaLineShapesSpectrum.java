/*
 * Exposes beta line shapes, rebuilt by BtSpec from a discrete decay spectrum, as tables and plots
 * over two variables: the electron energy ESIMPLE and the line end point energy LINE_E. The
 * constructor reads the isotope's Z and A, the radiation type and the line array once, and every
 * rendering method reuses them. In each view one variable is on the x axis and the other must be
 * fixed in the data parameters. A fixed LINE_E is matched to a real line by getBetaLine, and all
 * energies are converted to eV before any comparison or BtSpec call.
 */
package janus.format.endf.data.decay.btspec;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecaySpectrum;
import janus.gui.module.data.DataPaneLabel;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;
import janus.view.table.TooManySamplesException;

import java.util.ArrayList;
import java.util.List;

/** DataLeaf implementation for the beta line shapes reconstructed with BTSPEC.
 * @see janus.format.endf.data.decay.btspec.BtSpec
 *
 */

public class DecayBTSPECBetaLineShapesSpectrum extends DataLeaf implements
TableProducer, PlotProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Radiation type, atomic number and mass number. They are passed unchanged to every
	 * BtSpec.computeLineSpectrumShape call.
	 */
	private int styp;
	private int z;
	private int a;
	
	/**
	 * Lines built once in the constructor. Several methods read betaLines[0] directly, so they
	 * assume the array holds at least one line; an empty array makes those reads throw.
	 */
	private BetaLine[] betaLines;
	/**
	* Required constructor.
	*/	
	public DecayBTSPECBetaLineShapesSpectrum(DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId) {
		// The Id keys this leaf on the radiation type alone, so it does not record Z or A.
		super(new Id(discreteSpectrum.getDecayRadiationType()));
		z = isotopeId.getZ();
		a = isotopeId.getA();			
		styp = discreteSpectrum.getDecayRadiationType();
		betaLines = BtSpec.getBetaLines(discreteSpectrum);
	}
	
	public List getDataPaneElements() {
		// Adds a credit label to a copy of the superclass's pane elements, so the superclass list
		// itself is left unchanged.
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneLabel("Based on nuclear code BTSPEC written by J.Doe,\nExample Energy Company"));
		return result;		
	}	


	
	/** Returns the beta line whose end point energy is closest to the given energy. */
	private BetaLine getBetaLine(AbstractValue lineEValue) {
		// The requested energy need not equal any end point exactly; converting it to eV lets it
		// be compared with getLineEnergy values.
		double lineE = 
			lineEValue.getValue().doubleValue(NuclearUnit.ELECTRONVOLT);
		BetaLine closestLine = betaLines[0];
		double closestDist = Math.abs(betaLines[0].getLineEnergy() - lineE);
		for (int i = 1; i < betaLines.length; i++) {
			double dist = Math.abs(betaLines[i].getLineEnergy() - lineE);
			// The strict comparison keeps the earlier line on a tie: with lines at 100 and 300 eV,
			// a request of 200 eV is 100 eV from both, so the 100 eV line is returned.
			if (dist < closestDist) {
					closestLine = betaLines[i];
					closestDist = dist;
			}
		}
		return closestLine;
	}
	
	/**
	* Implementation of the getVariableAvailableValues method.
	* @see DataLeaf#getVariableAvailableValues
	*/
	public DataVariableValues getVariableAvailableValues(
		RenderingDataParameters dataParams, Variable v) {
		if (Variable.LINE_E.equals(v)) {
			List linesEndPoints = new ArrayList();
			// When the electron energy is fixed, only lines whose end point is at or above it are
			// offered. For example, with lines at 100 keV and 500 keV and E fixed at 200 keV, only
			// the 500 keV line is listed.
			if (dataParams.isVariableFixed(Variable.ESIMPLE)) {
				double e = dataParams.getVariableFixedValue(Variable.ESIMPLE).
				getValue().doubleValue(NuclearUnit.ELECTRONVOLT);
				for (int i = 0; i < betaLines.length; i++) {
					double lineEndPoint = betaLines[i].getLineEnergy();
					if (lineEndPoint >= e)
						linesEndPoints.add(new DoubleValue(lineEndPoint, NuclearUnit.ELECTRONVOLT));				
				}							
			} else {
				for (int i = 0; i < betaLines.length; i++) {
					double lineEndPoint = betaLines[i].getLineEnergy();
					linesEndPoints.add(new DoubleValue(lineEndPoint, NuclearUnit.ELECTRONVOLT));				
				}	
			}
			return new DataVariableValues((AbstractValue[])linesEndPoints.toArray(new AbstractValue[0]));
		}
		else if (Variable.ESIMPLE.equals(v)) {
			ValueRange eRange;
			if (dataParams.isVariableFixed(Variable.LINE_E)) {
				BetaLine selectedLine = getBetaLine(dataParams.getVariableFixedValue(Variable.LINE_E));
				double lineEndPoint = selectedLine.getLineEnergy();
				// The range runs from zero to the selected end point. min and max keep the bounds
				// ordered even if an end point were negative.
				eRange = ValueRange.fromDoubleRange(new DoubleRange(Math.min(0.0, lineEndPoint), Math.max(0.0, lineEndPoint)), NuclearUnit.ELECTRONVOLT);
			} else {
				// With no line fixed, seeding the builder with 0 and adding every end point gives
				// a range from zero to the largest end point, covering every line's shape.
				DoubleRange.Builder eRangeBuilder = new DoubleRange.Builder();
				eRangeBuilder.addInRange(0.0);
				for (int i = 0; i < betaLines.length; i++)
					eRangeBuilder.addInRange(betaLines[i].getLineEnergy());
				eRange = ValueRange.fromDoubleRange(eRangeBuilder.getResult(), NuclearUnit.ELECTRONVOLT);								
			}
			return new DataVariableValues(eRange);
		} else {
			throw new RuntimeException("Unexpected variable [" + v + "]");
		}
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		if (Variable.LINE_E.equals(v)) {
			List linesEndPoints = new ArrayList();
			if (dataParams.isVariableFixed(Variable.ESIMPLE)) {
				double e = dataParams.getVariableFixedValue(Variable.ESIMPLE).
				getValue().doubleValue(NuclearUnit.ELECTRONVOLT);
				for (int i = 0; i < betaLines.length; i++) {
					double lineEndPoint = betaLines[i].getLineEnergy();
					// Returns the first line in array order that reaches the fixed energy. If none
					// does, it falls back to the first line, which may then lie outside the
					// available values.
					if (lineEndPoint >= e)
						return new DoubleValue(betaLines[i].getLineEnergy(), NuclearUnit.ELECTRONVOLT);
				}
				return new DoubleValue(betaLines[0].getLineEnergy(), NuclearUnit.ELECTRONVOLT);				
			} else {
				return new DoubleValue(betaLines[0].getLineEnergy(), NuclearUnit.ELECTRONVOLT);											
			}
		}
		else if (Variable.ESIMPLE.equals(v)) {
			if (dataParams.isVariableFixed(Variable.LINE_E)) {
				BetaLine selectedLine = getBetaLine(dataParams.getVariableFixedValue(Variable.LINE_E));
				double lineEndPoint = selectedLine.getLineEnergy();
				// The preferred electron energy is the middle of the line's shape. An end point of
				// 600000 eV gives 300000 eV.
				return new DoubleValue(lineEndPoint / 2.0, NuclearUnit.ELECTRONVOLT);						
			} else {
				double lineEndPoint = betaLines[0].getLineEnergy();
				return new DoubleValue(lineEndPoint / 2.0, NuclearUnit.ELECTRONVOLT);								
			}
		} else {
			throw new RuntimeException("Unexpected variable [" + v + "]");
		}	
	}	

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams,
		RenderingDataParameters dataParams)	 {
		Variable xVariable = viewerParams.getXVariable();
		
	// This branch needs ESIMPLE to be fixed, because getVariableFixedValue is read without a
	// check. The range spans only lines whose end point reaches that energy, matching the filter
	// in getVariableAvailableValues.
	if (Variable.LINE_E.equals(xVariable)) {
		Value eValue = dataParams.getVariableFixedValue(Variable.ESIMPLE).getValue();
		double e = eValue.doubleValue(NuclearUnit.ELECTRONVOLT);
		ValueRange.Builder builder = new ValueRange.Builder();
		for (int i = 0; i < betaLines.length; i++) {
			double lineEndPoint = betaLines[i].getLineEnergy();
			if (lineEndPoint >= e) {
				builder.addInRange(new DoubleValue(lineEndPoint, NuclearUnit.ELECTRONVOLT));
			}
		}
		return builder.getResult();
	} else if (Variable.ESIMPLE.equals(xVariable)) {
			// This branch needs LINE_E to be fixed; the range is zero to the end point of the
			// nearest line.
			AbstractValue lineEValue = dataParams.getVariableFixedValue(Variable.LINE_E);
			BetaLine selectedLine = getBetaLine(lineEValue);
			double lineEndPoint = selectedLine.getLineEnergy();
			return ValueRange.fromDoubleRange(
				new DoubleRange(Math.min(0.0, lineEndPoint), Math.max(0.0, lineEndPoint)), 
				NuclearUnit.ELECTRONVOLT);
	} else {
			throw new RuntimeException("Unexpected variable [" + xVariable + "]");	
	}
	}
	
	
	
	// -------------------- From TableProducer Interface ----------------------
	
	/** Implementation of the getTableTypeNeeded method. */
	public TableType getTableTypeNeeded() {
		// Either ESIMPLE or LINE_E can be the table's x variable.
		TableType result = new TableType(new Variable[] {Variable.ESIMPLE, Variable.LINE_E}, false);
		result.setTitle("Decay lines shapes spectrum");		
	    return result; 
	}

	/** Implementation of the getDataXValues method. */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		ValueRange xRange = tablerParams.getRange();
		Variable xVariable = tablerParams.getXVariable();	
		List result = new ArrayList();
	    	
		if (Variable.LINE_E.equals(xVariable)) {
			double e = dataParams.getVariableFixedValue(Variable.ESIMPLE).
			getValue().doubleValue(NuclearUnit.ELECTRONVOLT);
			for (int i = 0; i < betaLines.length; i++) {
				double lineEndPoint = betaLines[i].getLineEnergy();
				DoubleValue lineEndPointValue = new DoubleValue(lineEndPoint, NuclearUnit.ELECTRONVOLT);
				// Lines are filtered only by the tabler's range here, not by the fixed energy, so
				// every line end point inside xRange becomes an x value.
				if (xRange.isInRange(lineEndPointValue)) {
					// This gives the end point energy of each line inside xRange.
					result.add(lineEndPointValue);		
				}				
			}
			return (AbstractValue[])result.toArray(new AbstractValue[0]);
		}
		else if (Variable.ESIMPLE.equals(xVariable)) {
			BetaLine selectedLine = getBetaLine(dataParams.getVariableFixedValue(Variable.LINE_E));
			double lineEndPoint = selectedLine.getLineEnergy();
			DoubleValue zeroValue = new DoubleValue(0.0, NuclearUnit.ELECTRONVOLT);
			DoubleValue lineEndPointValue = new DoubleValue(lineEndPoint, NuclearUnit.ELECTRONVOLT);
			// For an energy axis, only the two bounds of the shape are reported, zero and the end
			// point, not a sampled grid.
			return new AbstractValue[] {zeroValue, lineEndPointValue };		
		} else {
			// An unknown x variable yields no values here, whereas the other methods throw.
			return new AbstractValue[0];
		}			
	}
	
	/** Implementation of the getTable method. */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		ValueRange xRange = tablerParams.getRange();
		Variable xVariable = tablerParams.getXVariable();
		
		if (Variable.LINE_E.equals(xVariable)) {
			DoubleRange lineERange = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);

			double e = dataParams.getVariableFixedValue(Variable.ESIMPLE).
			getValue().doubleValue(NuclearUnit.ELECTRONVOLT);

			List lineEValues = new ArrayList();
			List spectrumValues = new ArrayList();
			for (int i = 0; i < betaLines.length; i++) {
				DoubleValue lineEndPoint = new DoubleValue(betaLines[i].getLineEnergy(), NuclearUnit.ELECTRONVOLT);				
				// Rows follow array order. Each row holds one line inside the range and its shape
				// value at the fixed electron energy, so both lists stay the same length and
				// aligned.
				if (xRange.isInRange(lineEndPoint)) {
					lineEValues.add(lineEndPoint);
					double v = BtSpec.computeLineSpectrumShape(betaLines[i], styp, z, a, e);
					spectrumValues.add(new DoubleValue(v, Unit.DIMENSIONLESS));
				}
			}

			String[] tableHeaders = {"E\u03b2", "Intensity"};
			Object[][] tableCells = new Object[lineEValues.size()][2];
			for (int iRow = 0; iRow < tableCells.length; iRow++) {
				tableCells[iRow][0] = lineEValues.get(iRow);
				tableCells[iRow][1] = spectrumValues.get(iRow);
			}

			return new Table(tableHeaders, tableCells);
		}
		else if (Variable.ESIMPLE.equals(xVariable)) {
			BetaLine selectedLine = getBetaLine(dataParams.getVariableFixedValue(Variable.LINE_E));
			double[] eValues;
			try {
				// The sampling comes from the tabler parameters. TooManySamplesException is
				// checked, and getTable declares no exceptions, so it is rethrown unchecked.
				eValues = tablerParams.getAllXValues(NuclearUnit.ELECTRONVOLT);
			} catch (TooManySamplesException e) {
				throw new RuntimeException(e);
			}			
			// BtSpec returns one shape value per energy, so the row count follows eValues.length.
			double[] spectrum = BtSpec.computeLineSpectrumShape(selectedLine, styp, z, a, eValues);

			String[] tableHeaders = {"Energy", "Intensity"};
			Object[][] tableCells = new Object[eValues.length][2];
			for (int iRow = 0; iRow < tableCells.length; iRow++) {
				tableCells[iRow][0] = new DoubleValue(eValues[iRow], NuclearUnit.ELECTRONVOLT);
				tableCells[iRow][1] = new DoubleValue(spectrum[iRow], Unit.DIMENSIONLESS);
			}

			return new Table(tableHeaders, tableCells);
		} else {
			throw new RuntimeException("Unexpected variable [" + 
			tablerParams.getXVariable() + "]");
		}		
		
	}
	
	// -------------------- From PlotProducer Interface -----------------------
	
	/** Implementation of the getPlotTypeNeeded method. */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		PlotType result = new PlotType(new Variable[] {Variable.ESIMPLE, Variable.LINE_E},
				ENDF_PhysDimensionFactory.get("decayContinuousSpectrum", Unit.DIMENSIONLESS));

		// Plots may not put LINE_E on the x axis, so plots are normally drawn against ESIMPLE with
		// a line chosen.
		result.setXAxisProhibitedVariable(Variable.LINE_E);
				result.setTitle("Decay lines shapes spectrum");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LIN_SCALE);
		// The y axis is logarithmic, which is why the y-range code can drop values that are zero
		// or below.
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	/** Implementation of the getDefaultPlotProperty method. */ 
	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		return new ContinuousPlotProperty();
	}

	/** Implementation of the getAutomaticXRange method. */
	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) throws PlottingException {
		ValueRange xRange = getXRange(plotterParams, dataParams);

		Variable xVariable = plotterParams.getXVariable();
		if (Variable.LINE_E.equals(xVariable)) {
			return xRange;
		}
		else if (Variable.ESIMPLE.equals(xVariable)) {
			// Clipping the lower bound to 0.00001 eV removes zero and negative energies when the
			// plotter shows only positive x values.
			if (plotterParams.displayOnlyPositiveXValues()) {
				return xRange.intersection(
					ValueRange.fromDoubleRange(
						new DoubleRange(0.00001, Double.POSITIVE_INFINITY),
						NuclearUnit.ELECTRONVOLT));
			} else {
				return xRange;
			}
		} else {
			throw new RuntimeException("Unexpected variable [" + 
			xVariable + "]");
		}			

	}
	
	/**
	 * Both branches compute real shape values to find the y extent. With onlyPositiveYs set,
	 * values at or below zero are skipped so they cannot enter a logarithmic axis.
	 */
	private ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange, boolean onlyPositiveYs) {
		Variable xVariable = viewerParams.getXVariable();
		
		if (Variable.LINE_E.equals(xVariable)) {
			Value eValue = dataParams.getVariableFixedValue(Variable.ESIMPLE).getValue();
			double e = eValue.doubleValue(NuclearUnit.ELECTRONVOLT);	

			DoubleRange lineERange = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
			
			ValueRange.Builder builder = new ValueRange.Builder();
			for (int i = 0; i < betaLines.length; i++) {
				// A line counts only if its end point lies in the visible x range and also reaches
				// the fixed electron energy.
				if (lineERange.isInRange(betaLines[i].getLineEnergy())) {
					double lineEndPoint = betaLines[i].getLineEnergy();
					if (lineEndPoint >= e) {
						double v = BtSpec.computeLineSpectrumShape(betaLines[i], styp, z, a, e);
						if (v > 0.0 || !onlyPositiveYs)
							builder.addInRange(new DoubleValue(v, Unit.DIMENSIONLESS));
					}
				}
			}			
			return builder.getResult();
		} else if (Variable.ESIMPLE.equals(xVariable)) {
		    	Value lineEValue = dataParams.getVariableFixedValue(Variable.LINE_E).getValue();
		    	DoubleRange eRange = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
			BetaLine selectedLine = getBetaLine(dataParams.getVariableFixedValue(Variable.LINE_E));
			double lineEndPoint = selectedLine.getLineEnergy();
			DoubleRange shapeERange = 
				new DoubleRange(Math.min(0.0, lineEndPoint), Math.max(0.0, lineEndPoint));				
			// The visible range is cut down to the line's own span from zero to its end point. An
			// empty intersection leaves the builder empty and skips the BtSpec calls.
			DoubleRange testRange = eRange.intersection(shapeERange);
			DoubleRange.Builder builder = new DoubleRange.Builder();
			if (!testRange.isEmpty()) {
				// A fixed 100-point linear grid is enough to estimate the y extent; getPlot
				// samples once per pixel instead.
				double[] eValues = BtSpec.generateLinearEGrid(testRange, 100);
				double[] v = BtSpec.computeLineSpectrumShape(selectedLine, styp, z, a, eValues);
				for (int i = 0; i < v.length; i++) {
					if (v[i] > 0.0 || !onlyPositiveYs)
					builder.addInRange(v[i]);
				}
			}
			return ValueRange.fromDoubleRange(builder.getResult(), Unit.DIMENSIONLESS);			
		} else {
			throw new RuntimeException("Unexpected variable [" + 
			xVariable + "]");
		}			
	}

	  /** Implementation of the getAutomaticYRange method. */
	 public ValueRange getAutomaticYRange(
		PlottingPlotterParameters plotterParams, 
		RenderingDataParameters dataParams, ValueRange xRange) throws 
	 PlottingException {
	// Automatic ranges respect the plotter's positive-only flag, so a log axis is not given a zero
	// lower bound.
	return getYRange(plotterParams, dataParams, xRange, plotterParams.displayOnlyPositiveYValues()); 
	 }	
	 
	/** Implementation of the getYRange method. */
	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) throws RenderingException {
		// The viewer variant keeps every value, zeros included.
		return getYRange(viewerParams, dataParams, xRange, false);
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, 
	PlottingDataParameters dataParams) throws PlottingException {
		Variable xVariable = plotterParams.getXVariable();
	    	
		if (Variable.LINE_E.equals(xVariable)) {
			
			Value eValue = dataParams.getVariableFixedValue(Variable.ESIMPLE).getValue();
			double e = eValue.doubleValue(NuclearUnit.ELECTRONVOLT);			

			ValueRange lineERange = plotterParams.getXRange();
			DoubleRange lineERangeDr = lineERange.doubleRange(NuclearUnit.ELECTRONVOLT);
			
			// In this branch each line becomes a separate subpath. moveTo then lineTo to the same
			// point draws a zero-length mark, so points for different lines are never joined.
			ContinuousPlot2.Path path = new ContinuousPlot2.Path();

			for (int i = 0; i < betaLines.length; i++) {
				if (lineERangeDr.isInRange(betaLines[i].getLineEnergy())) {	
					double v = BtSpec.computeLineSpectrumShape(betaLines[i], styp, z, a, e);
					path.moveTo(betaLines[i].getLineEnergy(), v);						
					path.lineTo(betaLines[i].getLineEnergy(), v);					
				}
			}

			ContinuousPlot2 plot = new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, 
			Unit.DIMENSIONLESS, path);
	  		return plot;
		}
		else if (Variable.ESIMPLE.equals(xVariable)) {
		    	Value lineEValue = dataParams.getVariableFixedValue(Variable.LINE_E).getValue();

			ValueRange plotterXRange = plotterParams.getXRange();
			ValueRange defRange = getXRange(plotterParams, dataParams);
			// Sampling only where the plotter range overlaps the zero-to-end-point range keeps the
			// grid on the energies the shape covers.
			ValueRange eRange = plotterXRange.intersection(defRange);
			DoubleRange eRangeDr = eRange.doubleRange(NuclearUnit.ELECTRONVOLT);
			BetaLine selectedLine = getBetaLine(lineEValue);
			// One sample per pixel of plot width. The path below reads eValues[0], so the grid
			// must contain at least one point.
			double[] eValues = BtSpec.generateLinearEGrid(eRangeDr, 
				plotterParams.getPixelsWidth());
			double[] v = BtSpec.computeLineSpectrumShape(selectedLine, styp, z, a, eValues);

			ContinuousPlot2.Path path = new ContinuousPlot2.Path();
			// The sampled shape is drawn as one connected polyline in grid order.
			path.moveTo(eValues[0], v[0]);
			for (int i = 1; i < eValues.length; i++)
				path.lineTo(eValues[i], v[i]);

			ContinuousPlot2 plot = new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, 
			Unit.DIMENSIONLESS, path);
	  		return plot;			
		} else {
			throw new RuntimeException("Unexpected variable [" + 
			xVariable + "]");
		}	
	}	
	
	/**
	* Required Id class.
	*/
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		/**
		 * The radiation type is the only state, so Ids for different isotopes with the same
		 * radiation type compare equal.
		 */
		private int STYP;
		
		public Id(int STYP) {
			this.STYP = STYP;
		}
		
		
		/**
		* Implementation of the isProducer method.
		* @see DataLeafId#isProducer
		*/
		public boolean isProducer(Class producerInterface) {
			// The test passes for any interface this leaf implements, such as TableProducer and
			// PlotProducer.
			return producerInterface.isAssignableFrom(DecayBTSPECBetaLineShapesSpectrum.class);
		}
		
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id)o;
			// Equality compares the radiation type alone; the instanceof check also accepts
			// subclasses of Id.
			if (STYP != oId.STYP)
					return false;
			return true;			
		}
		
		/**
		* Implementation of the toString method.
		* @see DataLeafId#toString
		*/
		public String toString() {
			// The display name is built from the radiation name for STYP, so it reads the same for
			// every isotope.
			return "Reconstructed " + DecaySpectrum.getRadiationName(STYP) + " lines shapes";
		}
	}
}
