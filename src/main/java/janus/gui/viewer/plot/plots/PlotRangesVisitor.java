/*
 * Accumulates the combined x and y extent of every plot it visits. It starts from empty ranges and
 * widens them by union with each plot's own extent. Each visit method derives one plot's extent
 * from whatever its type exposes: range arrays, raw double path coordinates with units, or arrays
 * of point values. After all plots have accepted the visitor, getXRange and getYRange cover them
 * all; nothing resets the ranges, so a new set of plots needs a new instance.
 */
package janus.gui.viewer.plot.plots;

import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.PlotVisitor;
import janus.view.plot.PonctualPlot;
import janus.view.plot.RaysPlot;

public class PlotRangesVisitor implements PlotVisitor {
	private ValueRange xRange = ValueRange.EMPTY;
	private ValueRange yRange = ValueRange.EMPTY;
    public ValueRange getXRange() {return xRange;}
    public ValueRange getYRange() {return yRange;}
	public void visitContinuousPlot(ContinuousPlot continuousPlot) {
        ValueRange[] xRanges = continuousPlot.getXRanges();
		// The x extent takes the first range's minimum and the last range's maximum, so the x
		// ranges must be in ascending order; for example, [0,2] and [2,5] give [0,5]. An empty
		// array throws ArrayIndexOutOfBoundsException.
		ValueRange xPlotRange = new ValueRange(xRanges[0].getMin(),xRanges[xRanges.length-1].getMax());
        xRange = xRange.union(xPlotRange);
        // The y ranges are not assumed to be ordered, so every minimum and maximum is added to a
        // builder.
        ValueRange.Builder rangeBuilder = new ValueRange.Builder();
        ValueRange[] yRanges = continuousPlot.getYRanges();
        for (int i = 0; i < yRanges.length; i++) {
            rangeBuilder.addInRange(yRanges[i].getMin());
            rangeBuilder.addInRange(yRanges[i].getMax());
        }
        yRange = yRange.union(rangeBuilder.getResult());
	}
	public void visitContinuousPlot2(ContinuousPlot2 continuousPlot2) {
        DoubleRange.Builder xRangeBuilder = new DoubleRange.Builder();
        DoubleRange.Builder yRangeBuilder = new DoubleRange.Builder();
		ContinuousPlot2.Path path = continuousPlot2.getPath();
		int nbSegments = path.getNbSegments();
		double[] segmentsXs = path.getSegmentsXs();
		double[] segmentsYs = path.getSegmentsYs();
		// Only the first nbSegments entries are read, so the backing arrays may be longer.
		for (int i = 0; i < nbSegments; i++) {
		    xRangeBuilder.addInRange(segmentsXs[i]);
		    yRangeBuilder.addInRange(segmentsYs[i]);
		}
		DoubleRange plotXDoubleRange = xRangeBuilder.getResult();
		// The double extent is turned into a unit-bearing range with the plot's x unit before the
		// union; y below uses the y unit the same way.
		xRange = xRange.union(ValueRange.fromDoubleRange(plotXDoubleRange,continuousPlot2.getXUnit()));
        DoubleRange plotYDoubleRange = yRangeBuilder.getResult();
        yRange = yRange.union(ValueRange.fromDoubleRange(plotYDoubleRange,continuousPlot2.getYUnit()));
	}
	public void visitPonctualPlot(PonctualPlot ponctualPlot) {
        ValueRange.Builder rangeBuilder = new ValueRange.Builder();
		AbstractValue[] xPositions = ponctualPlot.getXPositions();
		for (int i = 0; i < xPositions.length; i++) {
		    rangeBuilder.addInRange(xPositions[i]);
		}
        xRange = xRange.union(rangeBuilder.getResult());
        // A fresh builder keeps the x positions out of the y extent.
        rangeBuilder = new ValueRange.Builder();
		AbstractValue[] yPositions = ponctualPlot.getYPositions();
		for (int i = 0; i < yPositions.length; i++) {
		    rangeBuilder.addInRange(yPositions[i]);
		}
        yRange = yRange.union(rangeBuilder.getResult());
	}
	public void visitRaysPlot(RaysPlot raysPlot) {
        ValueRange.Builder rangeBuilder = new ValueRange.Builder();
 		Value[] xPositions = raysPlot.getXPositions();
		for (int i = 0; i < xPositions.length; i++) {
			rangeBuilder.addInRange(xPositions[i]);
		}
        xRange = xRange.union(rangeBuilder.getResult());
        rangeBuilder = new ValueRange.Builder();
		// For rays, the y extent comes from the ray values rather than from positions.
		Value[] yValues = raysPlot.getYValues();
		for (int i = 0; i < yValues.length; i++) {
			rangeBuilder.addInRange(yValues[i]);
		}
        yRange = yRange.union(rangeBuilder.getResult());
	}
}
