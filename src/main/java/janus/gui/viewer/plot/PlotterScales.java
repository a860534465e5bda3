/*
 * Works out a plotter's x and y ranges and linear or log scale types from a list of Layer objects,
 * each pairing a plot producer with its data parameters and plot property. computeScales settles
 * the x axis first, then passes the chosen x scale type and range to the producers when asking for
 * y ranges, so the y result depends on the x result. For each axis it gathers linear candidate
 * ranges and, when the data reaches above zero, log candidates, then applies the AUTO or FIXED
 * range and scale-type modes. In AUTO scale-type mode it may later switch an axis to log after
 * weighing where the rendered plots fall around their range midpoints. Results and negative-value
 * warning flags are kept in fields read by the getters, and the setters supply the ranges and
 * scale types used in FIXED mode.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.plot.plots.PlotRangesVisitor;
import janus.gui.viewer.plot.plots.PlotRepartitionVisitor;
import janus.math.bd.BigDecimal;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Computes the plotter ranges and scale types.
 * The range and scale type modes (AUTO / FIXED) are not validated.
 */
public class PlotterScales {

	private final static Logger logger = Logger.getLogger(PlotterScales.class);

	/** automatic mode choice */
	public static final int AUTO = 1;
	/** computed range is always the fixed range */
	public static final int FIXED = 2;

	/**
	 * Per-axis strategies: AUTO derives the value from producer data, and any other value makes
	 * computeScales use the range or scale type given through the setters.
	 */
	private int xRangeMode = AUTO;
	private int yRangeMode = AUTO;
	private int xScaleTypeMode = AUTO;
	private int yScaleTypeMode = AUTO;

	// resulting plotterParameters (before updating...)
	private ValueRange xRange;
	private ValueRange yRange;
	private ScaleType xScaleType;
	private ScaleType yScaleType;

	/**
	 * Set by computeScales when a log axis has producers with non-positive values, or when no
	 * range could be chosen for the axis; an early false return that happens before these checks
	 * leaves them unchanged.
	 */
	private boolean displayNegativeXWarning;
	private boolean displayNegativeYWarning;

	/**
	 * Distinct bit flags so chooseAutomaticScaleTypes can return both at once as 3.
	 */
	private static final int AUTO_SCALE_TYPE_X_LOG = 1;
	private static final int AUTO_SCALE_TYPE_Y_LOG = 2;

	public PlotterScales() {
		xRangeMode = AUTO;
		yRangeMode = AUTO;
		xScaleTypeMode = AUTO;
		yScaleTypeMode = AUTO;

		// no ranges nor scale types
		xRange = null;
		yRange = null;
		xScaleType = null;
		yScaleType = null;
	}

	/**
	 * Set the xRangeMode (strategy): AUTO or FIXED
	 */
	public void setXRangeMode(int rangeMode) {
		xRangeMode = rangeMode;
	}

	/**
	 * Set the xScaleTypeMode (strategy): AUTO or FIXED
	 */
	public void setXScaleTypeMode(int scaleTypeMode) {
		xScaleTypeMode = scaleTypeMode;
	}

	/**
	 * Set the yRangeMode (strategy): AUTO or FIXED
	 */
	public void setYRangeMode(int rangeMode) {
		yRangeMode = rangeMode;
	}

	/**
	 * Set the yScaleTypeMode (strategy): AUTO or FIXED
	 */
	public void setYScaleTypeMode(int scaleTypeMode) {
		yScaleTypeMode = scaleTypeMode;
	}

	/**
	 * Meaningful after computeScales; true means the log x axis hides non-positive values or no x
	 * range was available.
	 */
	public boolean displayNegativeXWarning() {
		return displayNegativeXWarning;
	}

	public boolean displayNegativeYWarning() {
		return displayNegativeYWarning;
	}

	public ValueRange getXRange() {
		return xRange;
	}

	public ValueRange getYRange() {
		return yRange;
	}

	public ScaleType getXScaleType() {
		return xScaleType;
	}

	public ScaleType getYScaleType() {
		return yScaleType;
	}

	/**
	 * Used as the range in FIXED range mode, and replaced by each successful computeScales.
	 */
	public void setXRange(ValueRange range) {
		xRange = range;
	}

	public void setXScaleType(ScaleType scaleType) {
		xScaleType = scaleType;
	}

	public void setYRange(ValueRange range) {
		yRange = range;
	}

	public void setYScaleType(ScaleType scaleType) {
		yScaleType = scaleType;
	}

	/**
	 * Compute the plotter parameters (range, scaleType, ...)
	 */
	public boolean computeScales(List layers, PlottingPlotterParameters plotterParameters) {

		// Linear x candidates come first; false is returned when no producer gave a range or their
		// union is empty.
		PlottingPlotterParameters plotterParametersXLin = new PlottingPlotterParameters(plotterParameters);
		plotterParametersXLin.setXScaleType(ScaleType.LIN_SCALE);
		ChoosenRanges linXRanges = chooseXRange(layers, plotterParametersXLin);
		if (linXRanges == null || linXRanges.producersRange.isEmpty())
			return false;

		// Stays null unless the largest x value is positive, since a log axis has nothing to show
		// otherwise.
		ChoosenRanges logXRanges = null;
		// log ranges only when there are positive values
		if (linXRanges.producersRange.getMax().getSign() > 0) {
			PlottingPlotterParameters plotterParametersXLog = new PlottingPlotterParameters(plotterParameters);
			plotterParametersXLog.setXScaleType(ScaleType.LOG_SCALE);
			logXRanges = chooseXRange(layers, plotterParametersXLog);
		}

		boolean xLinLogSolved = false;
		ScaleType resultXScaleType;
		ValueRange resultXRange;
		// range / scaleType mode
		if (xRangeMode == AUTO) {

			if (xScaleTypeMode == AUTO) {
				// AUTO scale type starts as linear; a non-positive minimum also marks the axis
				// solved so the later automatic check cannot switch it to log. Example: data
				// spanning -2..10 stays linear, while 1..1000 may become log.
				if (linXRanges.producersRange.getMin().getSign() <= 0) {
					// non-positive values: log scale is not possible
					resultXScaleType = ScaleType.LIN_SCALE;
					resultXRange = linXRanges.extendedRange;
					xLinLogSolved = true;
				}
				else {
					resultXScaleType = ScaleType.LIN_SCALE;
					resultXRange = linXRanges.extendedRange;
					xLinLogSolved = false;
				}
			}
			else {
				// An explicit log scale takes the log candidate range, which is null when no value
				// is positive and then triggers the warning below.
				resultXScaleType = xScaleType;
				if (ScaleType.LOG_SCALE.equals(xScaleType)) {
					resultXRange = (logXRanges != null) ? logXRanges.extendedRange : null;
				}
				else {
					resultXRange = linXRanges.extendedRange;
				}
			}

		}
		else {
			// range is fixed
			resultXRange = xRange;
			// A fixed range still defaults to linear in AUTO scale-type mode; the automatic check
			// below may switch it to log.
			if (xScaleTypeMode == AUTO) {
				resultXScaleType = ScaleType.LIN_SCALE;
			}
			else {
				resultXScaleType = xScaleType;
			}
		}

		// No usable range: raise the warning and stop before the stored scales change, so the
		// previous results are kept.
		if (resultXRange == null) {
			displayNegativeXWarning = true;
			return false;
		}

		// The y candidates receive the chosen x scale type and range, so the y range is computed
		// for the x decision already made.
		PlottingPlotterParameters plotterParametersYLin = new PlottingPlotterParameters(plotterParameters);
		plotterParametersYLin.setXScaleType(resultXScaleType);
		plotterParametersYLin.setYScaleType(ScaleType.LIN_SCALE);
		ChoosenRanges linYRanges = chooseYRange(layers, plotterParametersYLin, resultXRange);
		if (linYRanges == null || linYRanges.producersRange.isEmpty())
			return false;

		ChoosenRanges logYRanges = null;
		// log ranges only when there are positive values
		if (linYRanges.producersRange.getMax().getSign() > 0) {
			PlottingPlotterParameters plotterParametersYLog = new PlottingPlotterParameters(plotterParameters);
			plotterParametersYLog.setXScaleType(resultXScaleType);
			plotterParametersYLog.setYScaleType(ScaleType.LOG_SCALE);
			logYRanges = chooseYRange(layers, plotterParametersYLog, resultXRange);
		}

		boolean yLinLogSolved = false;
		ScaleType resultYScaleType;
		ValueRange resultYRange;
		// range / scaleType mode
		if (yRangeMode == AUTO) {

			// Same choice as for x: non-positive y data forces linear and marks the axis solved.
			if (yScaleTypeMode == AUTO) {
				if (linYRanges.producersRange.getMin().getSign() <= 0) {
					// non-positive values: log scale is not possible
					resultYScaleType = ScaleType.LIN_SCALE;
					resultYRange = linYRanges.extendedRange;
					yLinLogSolved = true;
				}
				else {
					resultYScaleType = ScaleType.LIN_SCALE;
					resultYRange = linYRanges.extendedRange;
					yLinLogSolved = false;
				}
			}
			else {
				resultYScaleType = yScaleType;
				if (ScaleType.LOG_SCALE.equals(yScaleType)) {
					resultYRange = (logYRanges != null) ? logYRanges.extendedRange : null;
				}
				else {
					resultYRange = linYRanges.extendedRange;
				}
			}

		}
		else {
			// range is fixed
			resultYRange = yRange;
			if (yScaleTypeMode == AUTO) {
				resultYScaleType = ScaleType.LIN_SCALE;
			}
			else {
				resultYScaleType = yScaleType;
			}
		}

		// As for x, a missing y range raises the warning and leaves the stored results untouched.
		if (resultYRange == null) {
			displayNegativeYWarning = true;
			return false;
		}

		// choose log scales automatically if xScale and/or yScale are in AUTO mode
		if (xScaleTypeMode == AUTO || yScaleTypeMode == AUTO) {

			// Plots are built with the provisional choices; their spread around the range
			// midpoints decides whether an unsolved AUTO axis becomes log.
			PlottingPlotterParameters plotterParametersXYLin = new PlottingPlotterParameters(plotterParameters);
			plotterParametersXYLin.setXScaleType(resultXScaleType);
			plotterParametersXYLin.setYScaleType(resultYScaleType);
			plotterParametersXYLin.setXRange(resultXRange);
			plotterParametersXYLin.setYRange(resultYRange);

			// get the result plots
			List plots = getPlots(layers, plotterParametersXYLin);

			int autoScaleTypes = chooseAutomaticScaleTypes(plots);

			// xScaleTypeAuto and not yet solved
			if (xScaleTypeMode == AUTO && !xLinLogSolved) {

				// Only axes not already forced to linear by non-positive data can switch to log
				// here.
				boolean shouldUseLogXScale = (autoScaleTypes & AUTO_SCALE_TYPE_X_LOG) != 0;

				if (shouldUseLogXScale) {
					// should use log scale
					resultXScaleType = ScaleType.LOG_SCALE;

					if (xRangeMode == AUTO) {
						resultXRange = logXRanges.extendedRange;
					}
					else {
						// A fixed range is kept but passed through safeRange for log, rather than
						// replaced by the log candidate.
						resultXRange = ScalesSupport.safeRange(xRange, true);
					}
				}

			}

			// yScaleTypeAuto and not yet solved
			if (yScaleTypeMode == AUTO && !yLinLogSolved) {

				boolean shouldUseLogYScale = (autoScaleTypes & AUTO_SCALE_TYPE_Y_LOG) != 0;

				if (shouldUseLogYScale) {
					// should use log scale
					resultYScaleType = ScaleType.LOG_SCALE;

					if (yRangeMode == AUTO) {
						resultYRange = logYRanges.extendedRange;
					}
					else {
						resultYRange = ScalesSupport.safeRange(yRange, true);
					}
				}

			}
		}

		// negative values warnings, only for log scales
		PlottingPlotterParameters plotterParametersWarning = new PlottingPlotterParameters(plotterParameters);
		plotterParametersWarning.setXScaleType(resultXScaleType);
		plotterParametersWarning.setYScaleType(resultYScaleType);
		plotterParametersWarning.setXRange(resultXRange);
		plotterParametersWarning.setYRange(resultYRange);
		// Warnings test each producer's getXRange or getYRange, not the automatic range, and are
		// always false on a linear axis.
		displayNegativeXWarning = ScaleType.LOG_SCALE.equals(resultXScaleType)
			&& negativeXValues(layers, plotterParametersWarning);
		displayNegativeYWarning = ScaleType.LOG_SCALE.equals(resultYScaleType)
			&& negativeYValues(layers, plotterParametersWarning, resultXRange);

		if (logger.isDebugEnabled()) {
			logger.debug("computeScales result :");
			logger.debug(" X: " + resultXScaleType.toString() + " " + resultXRange);
			logger.debug(" Y: " + resultYScaleType.toString() + " " + resultYRange);
		}

		// update plotter scales fields
		xScaleType = resultXScaleType;
		yScaleType = resultYScaleType;
		xRange = resultXRange;
		yRange = resultYRange;

		return true;
	}

	/**
	 * Choose the 'best' XRange according to the plot producers scale type.
	 * The producer ranges are united, and enlarged for the producers asking for it.
	 * If the range is a point, enlarge the range.
	 * Returns null if no producer range could be computed.
	 */
	private ChoosenRanges chooseXRange(
		List layers,
		PlottingPlotterParameters plotterParameters) {

		ChoosenRanges result = new ChoosenRanges();
		result.producersRange = null;
		result.extendedRange = null;
		boolean isLogScale = ScaleType.LOG_SCALE.equals(plotterParameters.getXScaleType());

		for (Iterator it = layers.iterator(); it.hasNext();) {

			Layer layer = (Layer) it.next();
			PlotProducer plotProducer = layer.getPlotProducer();
			PlottingDataParameters dataParameters = layer.getDataParameters();

			try {

				// A producer that throws is logged and skipped, so the union covers only the
				// producers that succeeded; if none succeed the method returns null.
				ValueRange producerRange = plotProducer.getAutomaticXRange(
					plotterParameters,
					dataParameters);
				ValueRange enlargedRange = producerRange;

				// producersRange collects the raw union used for sign tests, while extendedRange
				// collects each producer's range, enlarged only when its default plot property
				// asks for it.
				boolean enlargeXRange = plotProducer.getDefaultPlotProperty().isEnlargeXRange();
				if (enlargeXRange) {
					enlargedRange = ScalesSupport.enlargeRange(producerRange, isLogScale);
				}

				// union of producer ranges 
				result.producersRange =
					(result.producersRange == null)
						? producerRange
						: result.producersRange.union(producerRange);
				result.extendedRange =
					(result.extendedRange == null)
						? enlargedRange
						: result.extendedRange.union(enlargedRange);

			}
			catch (RenderingException e) {
				logger.error(e);
			}
		}

		if (result.producersRange == null)
			return null;

		// enlarge a point range
		if (result.extendedRange.isPoint()) {
			// Example: if every producer reports the single value 5, the point range is enlarged
			// so the axis gets a width.
			result.extendedRange = ScalesSupport.enlargeRange(result.extendedRange, isLogScale);
		}

		// make the range safe for the scale type
		result.extendedRange = ScalesSupport.safeRange(result.extendedRange, isLogScale);

		return result;
	}

	/**
	 * Choose the 'best' YRange according to the plot producers scale type.
	 */
	private ChoosenRanges chooseYRange(
		List layers,
		PlottingPlotterParameters plotterParameters,
		ValueRange xRange) {

		// Unlike chooseXRange, the y union is always enlarged once after the loop, whatever the
		// producers' properties say.
		ChoosenRanges result = new ChoosenRanges();
		result.producersRange = null;
		result.extendedRange = null;
		boolean isLogScale = ScaleType.LOG_SCALE.equals(plotterParameters.getYScaleType());

		for (Iterator it = layers.iterator(); it.hasNext();) {

			Layer layer = (Layer) it.next();
			PlotProducer plotProducer = layer.getPlotProducer();
			PlottingDataParameters dataParameters = layer.getDataParameters();
			BigDecimal normalizationFactor = layer.getPlotProperty().getNormalizationFactor();

			try {

				ValueRange producerRange = plotProducer.getAutomaticYRange(
					plotterParameters,
					dataParameters,
					xRange);

				// The layer's normalization factor is applied through scalMult before the union,
				// so the y range reflects the normalized values.
				producerRange = producerRange.scalMult(normalizationFactor.doubleValue());

				// union of producer ranges 
				result.producersRange =
					(result.producersRange == null)
						? producerRange
						: result.producersRange.union(producerRange);
			}
			catch (RenderingException e) {
				logger.error(e);
			}
		}

		if (result.producersRange == null)
			return null;

		result.extendedRange = ScalesSupport.enlargeRange(result.producersRange, isLogScale);

		// make the range safe for the scale type
		result.extendedRange = ScalesSupport.safeRange(result.extendedRange, isLogScale);

		return result;
	}

	/**
	 * Returns true if, in log x scale, some producer has non-positive x values.
	 */
	private boolean negativeXValues(List layers, PlottingPlotterParameters plotterParameters) {

		// Empty producer ranges are ignored; the first non-positive minimum returns true at once.
		boolean isLogScale = plotterParameters.getXScaleType().equals(ScaleType.LOG_SCALE);

		if (!isLogScale)
			return false;

		for (Iterator it = layers.iterator(); it.hasNext();) {

			Layer layer = (Layer) it.next();
			PlotProducer plotProducer = layer.getPlotProducer();
			PlottingDataParameters dataParameters = layer.getDataParameters();

			try {

				ValueRange producerRange = plotProducer.getXRange(
					plotterParameters,
					dataParameters);

				if (!(producerRange.isEmpty()) && (producerRange.getMin().getSign() <= 0))
					return true;
			}
			catch (RenderingException e) {
				logger.error(e);
			}
		}

		return false;
	}

	/**
	 * Returns true if, in log y scale, some producer has non-positive y values.
	 */
	private boolean negativeYValues(
		List layers,
		PlottingPlotterParameters plotterParameters,
		ValueRange xRange) {

		// Same test as for x, with each producer's y range asked for within the given x range.
		boolean isLogScale = plotterParameters.getYScaleType().equals(ScaleType.LOG_SCALE);

		if (!isLogScale)
			return false;

		for (Iterator it = layers.iterator(); it.hasNext();) {

			Layer layer = (Layer) it.next();
			PlotProducer plotProducer = layer.getPlotProducer();
			PlottingDataParameters dataParameters = layer.getDataParameters();

			try {

				ValueRange producerRange = plotProducer.getYRange(
					plotterParameters,
					dataParameters,
					xRange);

				if (!(producerRange.isEmpty()))
					if (!(producerRange.isEmpty()) && (producerRange.getMin().getSign() <= 0))
						return true;

			}
			catch (RenderingException e) {
				logger.error(e);
			}
		}

		return false;
	}

	/**
	 * Builds one plot per layer; layers whose producer throws are logged and left out, so the list
	 * can be shorter than the layers.
	 */
	private List getPlots(List layers, PlottingPlotterParameters plotterParameters) {

		List result = new ArrayList();
		for (Iterator it = layers.iterator(); it.hasNext();) {
			Layer layer = (Layer) it.next();
			PlotProducer plotProducer = layer.getPlotProducer();
			PlottingDataParameters dataParameters = layer.getDataParameters();

			try {
				Plot plot = plotProducer.getPlot(plotterParameters, dataParameters);
				result.add(plot);
			}
			catch (RenderingException e) {
				logger.error(e);
			}
		}
		return result;
	}

	/**
	 * Returns the AUTO_SCALE_TYPE_X_LOG / AUTO_SCALE_TYPE_Y_LOG flags of the axes
	 * where most of the plots weight lies below the range midpoint.
	 */
	private int chooseAutomaticScaleTypes(List plots) {

		// step 1 : compute the plots ranges
		PlotRangesVisitor rangesVisitor = new PlotRangesVisitor();
		// First pass: the ranges visitor gathers the combined x and y extents of all plots.
		for (Iterator it = plots.iterator(); it.hasNext();) {
			Plot plot = (Plot) it.next();
			plot.accept(rangesVisitor);
		}

		ValueRange plotsXRange = rangesVisitor.getXRange();
		ValueRange plotsYRange = rangesVisitor.getYRange();

		// With no plot data on an axis, no log scale is suggested for either axis.
		if (plotsXRange.isEmpty() || plotsYRange.isEmpty())
			return 0;

		// step 2 : compute the midpoints of the ranges
		Value midXLinValue = (plotsXRange.getMin().add(plotsXRange.getMax())).multiply(0.5);
		Value midYLinValue = (plotsYRange.getMin().add(plotsYRange.getMax())).multiply(0.5);

		// step 3 : get the repartition of the plots around the midpoints
		PlotRepartitionVisitor repartitionVisitor =
			new PlotRepartitionVisitor(midXLinValue, midYLinValue);
		for (Iterator it = plots.iterator(); it.hasNext();) {
			Plot plot = (Plot) it.next();
			plot.accept(repartitionVisitor);
		}

		// The repartition visitor reports the weight of plot data below and above each midpoint.
		int xLowerWeight = repartitionVisitor.getXLowerWeight();
		int xUpperWeight = repartitionVisitor.getXUpperWeight();

		// Share of weight below the midpoint; a zero lower weight gives 0, which also avoids
		// dividing by zero when both weights are zero. Example: lower 8 and upper 2 give 0.8.
		double xRatio = (xLowerWeight > 0)
			? (double) xLowerWeight / (xLowerWeight + xUpperWeight)
			: 0.0;

		int yLowerWeight = repartitionVisitor.getYLowerWeight();
		int yUpperWeight = repartitionVisitor.getYUpperWeight();

		double yRatio = (yLowerWeight > 0)
			? (double) yLowerWeight / (yLowerWeight + yUpperWeight)
			: 0.0;

		// Log is suggested when more than 60% of the weight lies below the midpoint, as when data
		// bunches near the low end; 0.8 chooses log, exactly 0.6 does not.
		boolean chooseXLogScale = xRatio > 0.6;
		boolean chooseYLogScale = yRatio > 0.6;

		// Sum of distinct flags: 0 for none, 1 for x, 2 for y, 3 for both.
		return (chooseXLogScale ? AUTO_SCALE_TYPE_X_LOG : 0)
			+ (chooseYLogScale ? AUTO_SCALE_TYPE_Y_LOG : 0);
	}

	private boolean shouldUseLogYScale(List plots) {

		return true;
	}

	/**
	 * Special internal use class.
	 */
	private static class ChoosenRanges {
		/**
		 * producersRange is the raw union used for sign checks; extendedRange is the enlarged,
		 * scale-safe range used for the axis.
		 */
		ValueRange producersRange;
		ValueRange extendedRange;
	}

	/**
	 * Holds, with no setters, the producer, data parameters and plot property of one plotted
	 * layer, as iterated by every range and plot method above.
	 */
	public static class Layer {

		private PlotProducer plotProducer;
		private PlottingDataParameters dataParameters;
		private PlotProperty plotProperty;

		public Layer(PlotProducer plotProducer, PlottingDataParameters dataParameters, PlotProperty plotProperty) {
			this.plotProducer = plotProducer;
			this.dataParameters = dataParameters;
			this.plotProperty = plotProperty;
		}

		public PlotProducer getPlotProducer() {
			return plotProducer;
		}

		public PlottingDataParameters getDataParameters() {
			return dataParameters;
		}

		public PlotProperty getPlotProperty() {
			return plotProperty;
		}
	}

}
