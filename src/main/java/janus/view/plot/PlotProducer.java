package janus.view.plot;

import janus.math.units.ValueRange;
import janus.view.Producer2D;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;

/**
 * A Producer2D for plots. It supplies the default property, the plot type, the Plot itself and the
 * automatic axis ranges.
 */
public interface PlotProducer extends Producer2D {

	/**
	 * The property given to a new plot from this producer.
	 */
	public PlotProperty getDefaultPlotProperty() throws PlottingException;

	/**
	 * Builds a Plot object, which is the data or algebraic representation of the
	 * plot. To do this, gets the needed data from the data manager indicated in
	 * the data parameters.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParameters,
			PlottingDataParameters dataParameters) throws PlottingException;

	/**
	 * Gets the type of the plot produced.
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException;

	/**
	 * Unlike getAutomaticYRange, this takes the general rendering parameter types and reports
	 * failure as RenderingException.
	 */
	public ValueRange getYRange(RenderingViewer2DParameters viewerParameters,
			RenderingDataParameters dataParameters,
			ValueRange xRange) throws RenderingException;

	/**
	 * Give the suggested X range for this plot, considering the given
	 * parameters. This range is automatically given by the underlying data.
	 * @param dataParameters DataParameters to use for the data
	 * @return ValueRange with the wanted range for X axis
	 * @throws PlottingException if a problem occurs
	 */
	public ValueRange getAutomaticXRange(
			PlottingPlotterParameters plotterParameters,
			RenderingDataParameters dataParameters)
	throws PlottingException;

	/**
	 * Give the suggested Y range for this plot, considering for the X range
	 * the given argument and the other indicated parameters.
	 * This range is automatically given by the underlying data.
	 * @param xRange ValueRange of the X axis
	 * @param dataParameters DataParameters to use for the data
	 * @return ValueRange with the wanted range for Y axis
	 * @throws PlottingException if a problem occurs
	 */
	public ValueRange getAutomaticYRange(
			PlottingPlotterParameters plotterParameters,
			RenderingDataParameters dataParameters,
			ValueRange xRange)
	throws PlottingException;

}
