/*
 * Lays out and paints a two-dimensional map plot: page box, title, axis labels, graduated axes, a
 * color legend bar and the map content. The setters store the scheme, strings, ranges and scale
 * types. draw needs the scheme and strings to be set, because computeState reads them without null
 * checks. Each draw call runs computeState, which builds a fresh State: it creates the scales,
 * places the text boxes around the page box, derives a center box, picks graduation levels and
 * label maps, sizes the plot area and builds the value-to-pixel transforms. draw then paints from
 * that State, showing either an error message or the legend, the axes and the map, with the plot
 * area border painted last.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.LineSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;
import janus.gui.viewer.map.settings.MapViewerScheme;
import janus.gui.viewer.map.settings.MapViewerStrings;
import janus.gui.viewer.plot.AbstractGraphicsPainter;
import janus.math.units.BigDecimalValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.map.MapColorMode;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotProperty;
import janus.view.plot.Graduation;
import janus.view.plot.GraduationFactory;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.Java15Helper;

/**
 * Map plot painter.
 */
public class MapPainter extends AbstractGraphicsPainter {

	private static final Logger logger = Logger.getLogger(MapPainter.class);

	/**
	 * Pixel size below which the layout gives up and sets tooSmall. It is checked twice: once for
	 * the center box and once for the plot area left after the graduation bands are removed.
	 */
	private static final int MINIMUM_MAPAREA_SIZE = 10;

	/**
	 * Produces the sized title and axis label lines and the graduation label maps used by
	 * computeState.
	 */
	protected MapViewerStringsManager stringsManager;
	/**
	 * Styles for every box, axis and legend part. Read on every draw, so it must be set before the
	 * first one.
	 */
	protected MapViewerScheme scheme;
	protected MapViewerStrings strings;

	/**
	 * Range and scale type per axis. A Scale is built only when rangeIsValid accepts the pair;
	 * otherwise the State scale stays null and draw shows a bounds error message instead of the
	 * plot.
	 */
	protected ScaleType xScaleType;
	protected ValueRange xRange;
	protected ScaleType yScaleType;
	protected ValueRange yRange;

	public MapPainter(MapViewerStringsManager stringsManager) {
		this.stringsManager = stringsManager;
	}

	public void setScheme(MapViewerScheme scheme) {
		this.scheme = scheme;
	}

	public void setStrings(MapViewerStrings strings) {
		this.strings = strings;
	}

	/**
	 * A new range takes effect on the next draw, because the State is rebuilt on every call.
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
	 * State invalidation.
	 */
	protected void invalidateState() {
	}

	/**
	 * State computing.
	 */
	protected State computeState(Graphics2D g, Rectangle drawingArea) {
		// Builds a new State from the current settings on every call. Every later step depends on
		// the boxes placed earlier, so the order of the blocks below matters.
		logger.debug("computeState");
		long t0 = Java15Helper.System_nanoTime();

		State result = new State();
		// Set explicitly because later checks combine it with xyScalesValid to decide whether
		// graduations, the plot area and the transforms are computed.
		result.tooSmall = false;

		// Build the scales and check their validity
		boolean xyScalesValid = true;
		{
			// When the range is rejected, result.xScale stays null. draw relies on that null to
			// choose the x bounds message, and xyScalesValid turns off graduations, units and
			// transforms for both axes.
			if (rangeIsValid(xRange, xScaleType)) {
				result.xScale = Scale.createScale(xScaleType, xRange);
			} else {
				xyScalesValid = false;
			}
		}
		{
			if (rangeIsValid(yRange, yScaleType)) {
				result.yScale = Scale.createScale(yScaleType, yRange);
			} else {
				xyScalesValid = false;
			}
		}
		{
			// Legend range [-1;1]
			// Legend always linear scale
			result.legendScale = Scale.createScale(ScaleType.LIN_SCALE, new ValueRange(
					new BigDecimalValue(-1, Unit.DIMENSIONLESS), new BigDecimalValue(1,
							Unit.DIMENSIONLESS)));
		}

		// Choose the x and y axis units
		Unit xAxisUnit;
		// A unit is chosen for an axis only when its scales are valid and its tic labels ask for a
		// unit (DISPLAY_UNIT_AXIS); otherwise the axis label gets no unit.
		if (xyScalesValid && strings.getXAxisTicsLabels().getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
			xAxisUnit = chooseAxisUnit(xRange, strings.getXAxisTicsLabels());
		} else {
			xAxisUnit = null;
		}
		Unit yAxisUnit;
		if (xyScalesValid && strings.getYAxisTicsLabels().getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
			yAxisUnit = chooseAxisUnit(yRange, strings.getYAxisTicsLabels());
		} else {
			yAxisUnit = null;
		}

		// Get title and axis labels
		result.title = stringsManager.getTitle(g, (int) (drawingArea.width * 0.8), scheme
				.getTitleTextBox(), strings.getTitle());
		// The title and the x label are limited to 80 percent of the drawing width. The y label is
		// limited by the height instead: for a 500 pixel tall area the limit is (int)(500*0.8) =
		// 400.
		result.xAxisLabel = stringsManager.getXAxisLabel(g, (int) (drawingArea.width * 0.8),
				scheme.getBottomTextBox(), strings.getXAxisLabel(), xAxisUnit);
		result.yAxisLabel = stringsManager.getYAxisLabel(g, (int) (drawingArea.height * 0.8),
				scheme.getLeftTextBox(), strings.getYAxisLabel(), yAxisUnit);

		// Page box
		result.pageBoxArea = new BoxArea(scheme.getPageBox());
		// The page box covers the whole drawing area, and every other box is located relative to
		// it.
		result.pageBoxArea.fill(drawingArea);
		// Get text boxes dimensions
		result.titleTextBoxDim = getTextBoxDimension(g, scheme.getTitleTextBox(), result.title);
		result.xAxisTextBoxDim = getTextBoxDimension(g, scheme.getBottomTextBox(), result.xAxisLabel);
		result.yAxisTextBoxDim = getTextBoxDimension(g, scheme.getLeftTextBox(), result.yAxisLabel);
		// Get legend box dimensions
		result.legendBoxDim = getLegendBoxDimension(g, scheme.getLegendBox());
		// Locate text boxes
		result.titleTextBoxArea = new BoxArea(scheme.getTitleTextBox());
		// Each box is fitted to its measured content before locateInside runs, since the position
		// depends on the fitted size.
		result.titleTextBoxArea.fit(result.titleTextBoxDim);
		// Boxes are placed on a 3x3 grid of the page box: top middle, bottom middle, left middle and
		// right middle.
		result.titleTextBoxArea.locateInside(result.pageBoxArea, POSITION_CENTER, POSITION_TOP);
		result.xAxisTextBoxArea = new BoxArea(scheme.getBottomTextBox());
		result.xAxisTextBoxArea.fit(result.xAxisTextBoxDim);
		result.xAxisTextBoxArea.locateInside(result.pageBoxArea, POSITION_CENTER, POSITION_BOTTOM);
		result.yAxisTextBoxArea = new BoxArea(scheme.getLeftTextBox());
		result.yAxisTextBoxArea.fit(result.yAxisTextBoxDim);
		result.yAxisTextBoxArea.locateInside(result.pageBoxArea, POSITION_LEFT, POSITION_CENTER);
		// Locate legend box
		result.legendBoxArea = new BoxArea(scheme.getLegendBox());
		result.legendBoxArea.fit(result.legendBoxDim);
		result.legendBoxArea.locateInside(result.pageBoxArea, POSITION_RIGHT, POSITION_CENTER);

		// Center box
		int centerBoxXLeft = result.yAxisTextBoxArea.getXRight();
		int centerBoxXRight = result.legendBoxArea.getXLeft();
		int centerBoxYBottom = result.xAxisTextBoxArea.getYTop();
		int centerBoxYTop = result.titleTextBoxArea.getYBottom();
		int centerBoxAreaWidth = centerBoxXRight - centerBoxXLeft;
		int centerBoxAreaHeight = centerBoxYBottom - centerBoxYTop;
		// Either dimension under 10 pixels marks the plot too small and leaves centerBoxArea null.
		// Every later use of centerBoxArea is guarded by !tooSmall.
		if (centerBoxAreaWidth < MINIMUM_MAPAREA_SIZE || centerBoxAreaHeight < MINIMUM_MAPAREA_SIZE) {
			result.tooSmall = true;
		} else {
			result.centerBoxArea = new BoxArea(scheme.getCenterBox());
			result.centerBoxArea.locate(centerBoxXLeft, centerBoxXRight, centerBoxYBottom,
					centerBoxYTop);
		}

		// Computation of maximum number of graduations for which we choose the detail levels
		long nsGradLev = Java15Helper.System_nanoTime();

		// Graduations and their labels and detail levels
		if (xyScalesValid && !result.tooSmall) {
			// Number of graduations for choosing the minor (or ticks) and major (or big ticks)
			// detail levels
			int nbXTicsMaximum = result.centerBoxArea.getInnerWidth() / 20;
			int nbYTicsMaximum = result.centerBoxArea.getInnerHeight() / 20;
			int nbLegendTicsMaximum = result.centerBoxArea.getInnerHeight() / 20;
			int nbXLabelsMaximum = result.centerBoxArea.getInnerWidth() / 60;
			int nbYLabelsMaximum = result.centerBoxArea.getInnerHeight() / 40;
			int nbLegendLabelsMaximum = result.centerBoxArea.getInnerHeight() / 40;

			logger.debug("nbXTicsMaximum=" + nbXTicsMaximum + " nbYTicsMaximum=" + nbYTicsMaximum
					+ " nbLegendLabelsMaximum=" + nbLegendLabelsMaximum);

			// Graduations
			result.xGraduation = GraduationFactory.buildGraduation(result.xScale, nbXTicsMaximum);
			result.yGraduation = GraduationFactory.buildGraduation(result.yScale, nbYTicsMaximum);
			result.legendGraduation = GraduationFactory.buildGraduation(result.legendScale,
					nbLegendLabelsMaximum);

			// Graduation detail levels
			result.xGraduationMinorDetailLevelIndex = chooseGraduationLevel(result.xGraduation,
					nbXTicsMaximum, -1);
			result.xGraduationMajorDetailLevelIndex = chooseGraduationLevel(result.xGraduation,
					nbXLabelsMaximum, result.xGraduationMinorDetailLevelIndex);
			result.yGraduationMinorDetailLevelIndex = chooseGraduationLevel(result.yGraduation,
					nbYTicsMaximum, -1);
			result.yGraduationMajorDetailLevelIndex = chooseGraduationLevel(result.yGraduation,
					nbYLabelsMaximum, result.yGraduationMinorDetailLevelIndex);
			result.legendGraduationMinorDetailLevelIndex = chooseGraduationLevel(
					result.legendGraduation, nbLegendTicsMaximum, -1);
			result.legendGraduationMajorDetailLevelIndex = chooseGraduationLevel(
					result.legendGraduation, nbLegendLabelsMaximum,
					result.legendGraduationMinorDetailLevelIndex);

			logger.debug("xGraduation:\n" + result.xGraduation);
			logger.debug("xGraduationMajorDetailLevelIndex="
					+ result.xGraduationMajorDetailLevelIndex);
			logger.debug("xGraduationMinorDetailLevelIndex="
					+ result.xGraduationMinorDetailLevelIndex);
			logger.debug("yGraduation:\n" + result.yGraduation);
			logger.debug("yGraduationMajorDetailLevelIndex="
					+ result.yGraduationMajorDetailLevelIndex);
			logger.debug("yGraduationMinorDetailLevelIndex="
					+ result.yGraduationMinorDetailLevelIndex);
			logger.debug("legendGraduation:\n" + result.legendGraduation);
			logger.debug("legendGraduationMajorDetailLevelIndex="
					+ result.legendGraduationMajorDetailLevelIndex);
			logger.debug("legendGraduationMinorDetailLevelIndex="
					+ result.legendGraduationMinorDetailLevelIndex);

			// Graduation labels
			result.xGraduationLabelsMap = stringsManager.getGraduationLabels(result.xGraduation,
					strings.getXAxisTicsLabels(), xAxisUnit, result.xGraduationMinorDetailLevelIndex);
			result.yGraduationLabelsMap = stringsManager.getGraduationLabels(result.yGraduation,
					strings.getYAxisTicsLabels(), yAxisUnit, result.yGraduationMinorDetailLevelIndex);
			result.legendGraduationLabelsMap = stringsManager.getGraduationLabelsLegend(
					result.legendGraduation, result.legendGraduationMinorDetailLevelIndex);

			// Height of top and bottom x graduations
			result.xAxisTopGraduationHeight = getAxisGraduationWidthOrHeight(false, g, scheme
					.getTopAxis(), scheme.getBottomAxis(), strings.getXAxisTicsLabels(),
					result.xGraduationLabelsMap);
			result.xAxisBottomGraduationHeight = getAxisGraduationWidthOrHeight(false, g, scheme
					.getBottomAxis(), scheme.getTopAxis(), strings.getXAxisTicsLabels(),
					result.xGraduationLabelsMap);

			// Width of left and right y graduations
			result.yAxisLeftGraduationWidth = getAxisGraduationWidthOrHeight(true, g, scheme
					.getLeftAxis(), scheme.getRightAxis(), strings.getYAxisTicsLabels(),
					result.yGraduationLabelsMap);
			result.yAxisRightGraduationWidth = getAxisGraduationWidthOrHeight(true, g, scheme
					.getRightAxis(), scheme.getLeftAxis(), strings.getYAxisTicsLabels(),
					result.yGraduationLabelsMap);
		}
		// Not enough information to draw the axes
		else {
			// Zero band sizes and empty label maps keep later arithmetic and lookups working. The
			// graduations and transforms stay null; draw never reaches the code that uses them,
			// because a scale is null or tooSmall is set.
			result.xAxisTopGraduationHeight = 0;
			result.xAxisBottomGraduationHeight = 0;
			result.yAxisLeftGraduationWidth = 0;
			result.yAxisRightGraduationWidth = 0;
			result.xGraduationLabelsMap = new HashMap();
			result.yGraduationLabelsMap = new HashMap();
			result.legendGraduationLabelsMap = new HashMap();
		}
		long nsGradLevElapsed = Java15Helper.System_nanoTime() - nsGradLev;

		// Plot area, then legend box new size and location
		if (!result.tooSmall) {
			// The plot area is the center box's inner rectangle minus the graduation bands. An
			// inner width of 600 with a 50 pixel left band and no right band gives 550.
			Rectangle centerBoxInside = result.centerBoxArea.getInnerRectangle();
			int plotAreaWidth = centerBoxInside.width - result.yAxisLeftGraduationWidth
					- result.yAxisRightGraduationWidth;
			int plotAreaHeight = centerBoxInside.height - result.xAxisBottomGraduationHeight
					- result.xAxisTopGraduationHeight;
			// If the bands leave less than 10 pixels, tooSmall is set and plotArea stays null. The
			// legend then keeps its first 100 by 400 placement.
			if (plotAreaWidth < MINIMUM_MAPAREA_SIZE || plotAreaHeight < MINIMUM_MAPAREA_SIZE) {
				result.tooSmall = true;
			} else {
				// Rectangle of plot area
				result.plotArea = new BoxArea(scheme.getPlotAreaBox());
				result.plotArea.locate(result.centerBoxArea.getInnerXLeft()
						+ result.yAxisLeftGraduationWidth, result.centerBoxArea.getInnerXRight()
						- result.yAxisRightGraduationWidth, result.centerBoxArea.getInnerYBottom()
						- result.xAxisBottomGraduationHeight, result.centerBoxArea.getInnerYTop()
						+ result.xAxisTopGraduationHeight);

				// Locate legend box
				result.legendBoxDim.height = plotAreaHeight;
				result.legendBoxArea.fit(result.legendBoxDim);
				result.legendBoxArea.locateInside(result.pageBoxArea, POSITION_RIGHT, POSITION_CENTER);
			}
		}

		// Mapping functions
		if (xyScalesValid && !result.tooSmall) {
			// Transforms exist only when both scales are valid and the layout fits. The legend
			// transform spans the legend's inner height over the fixed linear range -1 to 1.
			result.xTransform = result.xScale.getTransform(result.plotArea.getWidth(), null);
			result.yTransform = result.yScale.getTransform(result.plotArea.getHeight(), null);
			result.legendTransform = result.legendScale.getTransform(result.legendBoxArea.getInnerHeight(), null);
		}

		long dtElapsed = Java15Helper.System_nanoTime() - t0;
		double dtElapsedMs = (double) dtElapsed / 1E6;
		// The guard keeps a zero elapsed time from putting NaN or Infinity into the debug
		// percentage.
		double percentGradLev = (dtElapsed <= 0) ? 0d : (double) nsGradLevElapsed / dtElapsed
				* 100d;
		logger.debug("computeState : " + dtElapsedMs + " ms (" + percentGradLev
				+ " %)");
		return result;
	}

	/**
	 * Returns the legend box dimensions.
	 */
	protected Dimension getLegendBoxDimension(Graphics2D g, BoxSettings legendBoxSettings) {
		int colorsWidth = 50;
		// The legend starts at a fixed 100 by 400 pixels whatever the settings. computeState later
		// replaces the height with the plot area height when the plot fits.
		return new Dimension(100, 400);
	}

	/**
	 * Map plot graphics drawing.
	 *
	 * @param g the Graphics2D object to draw in.
	 */
	public void draw(Graphics2D g, Rectangle drawingArea, MapPlot mapPlot, MapPlotProperty mapPlotProperty) {
		logger.debug("draw");

		// Kept in the inherited field so the map content is skipped when the clip misses the plot
		// area; a null clip means everything is drawn.
		clipBounds = g.getClipBounds();
		State state = computeState(g, drawingArea);

		long t0 = Java15Helper.System_nanoTime();

		// Page box
		drawBox(g, state.pageBoxArea, scheme.getPageBox(), true, true);

		// Plot area
		if (state.plotArea != null) {
			// The plot area box is drawn in two passes: this one before the content, and the
			// false,true pass after the map, so the border stays over the content.
			drawBox(g, state.plotArea, scheme.getPlotAreaBox(), true, false);
		}

		// Text boxes
		drawTextBox(g, state.titleTextBoxArea, scheme.getTitleTextBox(), state.title);
		drawTextBox(g, state.xAxisTextBoxArea, scheme.getBottomTextBox(), state.xAxisLabel);
		drawTextBox(g, state.yAxisTextBoxArea, scheme.getLeftTextBox(), state.yAxisLabel);

		// Get a predominant color for the background and select a color for error messages so that it is readable on this background
		Color backColor;
		// The message background is taken from the plot area fill, then the page fill, then white.
		// The message color is a contrast color for that background.
		if (scheme.getPlotAreaBox().getBackground().getFill() != null) {
			backColor = scheme.getPlotAreaBox().getBackground().getFill().getColor();
		} else if (scheme.getPageBox().getBackground().getFill() != null) {
			backColor = scheme.getPageBox().getBackground().getFill().getColor();
		} else {
			backColor = Color.WHITE;
		}
		Color errorColor = ColorToolbox.getContrastColor(backColor);

		// If the plot area is too small
		if (state.tooSmall) {
			// Too small is tested first, so a layout that is both too small and has an invalid
			// range shows only "Too small". The x range is reported before the y range.
			drawErrorMessage(g, drawingArea, "Too small", errorColor);
		}		
		// Invalid range
		else if (state.xScale == null) {
			logger.warn("xScale DR is empty");
			drawErrorMessage(g, drawingArea, "Cannot choose automatic x axis bounds, try to enter manually", errorColor);
		}
		// Invalid range
		else if (state.yScale == null) {
			logger.warn("yScale DR is empty");
			drawErrorMessage(g, drawingArea, "Cannot choose automatic y axis bounds, try to enter manually", errorColor);
		} else {
			// Legend
			drawLegend(g, state.legendBoxArea, state.legendTransform, state.legendGraduation,
					state.legendGraduationLabelsMap, scheme.getLegendBox(), scheme.getLegendColorsBorder(),
					state.legendGraduationMajorDetailLevelIndex, mapPlotProperty);

			// X axis
			drawXAxis(g, state.plotArea, state.xTransform, state.xGraduation,
					state.xGraduationLabelsMap, scheme.getBottomAxis(), strings.getXAxisTicsLabels(), AXIS_BOTTOM,
					state.xGraduationMajorDetailLevelIndex, state.xGraduationMinorDetailLevelIndex);

			// Y axis Left
			drawYAxis(g, state.plotArea, state.yTransform, state.yGraduation,
					state.yGraduationLabelsMap, scheme.getLeftAxis(), strings.getYAxisTicsLabels(), AXIS_LEFT,
					state.yGraduationMajorDetailLevelIndex, state.yGraduationMinorDetailLevelIndex);

			long t1 = Java15Helper.System_nanoTime();

			// Draw map plot
			if (clipBounds == null || clipBounds.intersects(state.plotArea.getOuterRectangle())) {
				drawMapPlot(g, state.plotArea, state.xScale, state.yScale, mapPlot, mapPlotProperty);
			}

			long dtContent = Java15Helper.System_nanoTime() - t1;

			// Draw plot area border (on top of everything)
			drawBox(g, state.plotArea, scheme.getPlotAreaBox(), false, true);

			// Timings
			long dt = Java15Helper.System_nanoTime() - t0;
			double contentPercent = (dt <= 0) ? 0d : (double) dtContent / (double) dt * 100d;
			double ms = dt / 1E06;
			logger.debug("draw : " + ms + " ms (" + contentPercent + " %)");

		}
	}

	private void drawMapPlot(Graphics2D g, BoxArea plotArea, Scale xScale, Scale yScale,
			MapPlot mapPlot, MapPlotProperty mapPlotProperty) {
		// A new drawer is made per call from the graphics, both scales, the plot's outer rectangle
		// and the property. The map plot receives it through accept.
		MapPlotDrawer drawer = new MapPlotDrawer(g, xScale, yScale, plotArea.getOuterRectangle(),
				mapPlotProperty);
		mapPlot.accept(drawer);
	}
	
	/**
	 * Paints the legend box, then a vertical color bar on the left half of the inner width, then
	 * tics and labels to the right of the bar. Labels that would crowd earlier ones are skipped.
	 */
	private void drawLegend(Graphics2D g, BoxArea legendArea, Scale.Transform yTransform, Graduation graduation, Map graduationLabels, TextBoxSettings legendBoxSettings, LineSettings legendColorsBorderSettings, int graduationLevel, MapPlotProperty mapPlotProperty) {

		// Draw legend background
		drawBox(g, legendArea, legendBoxSettings, true, true);

		// Color bar
		int colorsWidth = legendArea.getInnerWidth()/2;
		g.setStroke(new BasicStroke()); // Reset stroke to default solid pen
		// Draw each color line minus the border
		MapColorMode colorMode = mapPlotProperty.getColorMode();
		// The loop runs from 0 to innerHeight inclusive, so it draws innerHeight+1 rows. Row iy
		// asks for pixel innerHeight-iy, so pixels count up from the bottom edge. This matches the
		// tic positions below, which are innerYBottom minus valueToPixel.
		for (int iy = 0; iy <= legendArea.getInnerHeight(); iy++) {
			Value v = yTransform.pixelToValue(legendArea.getInnerHeight()-iy);
			Color c = colorMode.colorFor(v);
			int y = legendArea.getInnerYTop()+iy;
			g.setColor(c);
			g.drawLine(legendArea.getInnerXLeft(), y, legendArea.getInnerXLeft()+colorsWidth, y);
		}
		// Draw border
		g.setColor(legendColorsBorderSettings.getColor());
		g.setStroke(legendColorsBorderSettings.getStroke());
		g.drawRect(legendArea.getInnerXLeft(), legendArea.getInnerYTop(), colorsWidth, legendArea.getInnerHeight());

		// Legend
		int ticsSize = 5;
		int ticLabelSpacing = 5;
		g.setColor(legendBoxSettings.getTextColor());
		g.setFont(legendBoxSettings.getFont());
		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();
		int descent = fm.getDescent();
		int lineHeight = ascent+descent;
		// Each label claims its line height plus a quarter line of padding on each side. With a
		// line height of 16, a label at y claims y-12 to y+12.
		int minimumTicsLabelsSpacing = lineHeight/4;
		int xTicsLeft = legendArea.getInnerXLeft()+colorsWidth;
		int xTicsRight = xTicsLeft+ticsSize;
		int xPinLabel = xTicsRight+ticLabelSpacing;
		IntRanges drawnRanges = new IntRanges();
		Set valuesToDisplay = graduation.getDetailLevelValues(graduationLevel);
		Set valuesDisplayed = new TreeSet();
		// Draw the values level by level
		for (int iLevel = 0; iLevel <= graduationLevel; iLevel++) {
			Set levelValues = graduation.getDetailLevelValues(iLevel);
			for (Iterator it = levelValues.iterator(); it.hasNext(); ) {
				Value dy = (Value) it.next();
				// Draw value if included in the detail level that was computed
				// If values are already displayed, don't redraw them
				if (valuesToDisplay.contains(dy) && ! valuesDisplayed.contains(dy)) {
					// The transform's pixel counts up from the bottom, so it is subtracted from
					// the inner bottom edge to get a screen y.
					int y = legendArea.getInnerYBottom()-Math.round(yTransform.valueToPixel(dy));
					g.drawLine(xTicsLeft, y, xTicsRight, y);
					String label = (String) graduationLabels.get(dy);
					int yTop = y - lineHeight/2;
					int yBottom = y + lineHeight/2;
					IntRange range = new IntRange(yTop-minimumTicsLabelsSpacing, yBottom+minimumTicsLabelsSpacing);
					// The tic line above is drawn whether or not the label fits. A label is drawn
					// only when its padded range misses every range drawn so far.
					if (! (drawnRanges.intersect(range))) {
						drawPinnedText(g, label, xPinLabel, y, PINNED_TO_LEFT);
						drawnRanges.add(range);
						valuesDisplayed.add(dy);
					}
				}
			}
		}
	}

	/**
	 * This class contains all the intermediate data for drawing map plot.
	 */
	protected static class State {

		/**
		 * The plot is too small to be drawn.
		 */
		public boolean tooSmall;

		// Labels
		public String[] title;
		/**
		 * Title and axis label lines as returned by the strings manager, sized to 80 percent of
		 * the drawing width or height.
		 */
		public String[] xAxisLabel;
		public String[] yAxisLabel;

		// Dimensions
		public Dimension titleTextBoxDim;
		public Dimension xAxisTextBoxDim;
		public Dimension yAxisTextBoxDim;
		public Dimension legendBoxDim;
		
		// Areas
		public BoxArea pageBoxArea;
		/**
		 * centerBoxArea stays null when the first size check fails, and plotArea stays null when
		 * either check fails. draw tests plotArea for null before the first plot area pass.
		 */
		public BoxArea centerBoxArea;
		public BoxArea titleTextBoxArea;
		public BoxArea xAxisTextBoxArea;
		public BoxArea yAxisTextBoxArea;
		public BoxArea legendBoxArea;
		public BoxArea plotArea;

		// Scales
		public Scale xScale;
		/**
		 * Null when the matching range was rejected. draw uses this to choose the error message.
		 */
		public Scale yScale;
		public Scale legendScale;

		// Graduations
		public Graduation xGraduation;
		public Graduation yGraduation;
		public Graduation legendGraduation;

		// Graduation levels
		public int xGraduationMinorDetailLevelIndex;
		/**
		 * These indices keep their default of 0 when the graduations were not computed.
		 */
		public int xGraduationMajorDetailLevelIndex;
		public int yGraduationMinorDetailLevelIndex;
		public int yGraduationMajorDetailLevelIndex;
		public int legendGraduationMinorDetailLevelIndex;
		public int legendGraduationMajorDetailLevelIndex;

		// Graduation labels
		public Map xGraduationLabelsMap;
		public Map yGraduationLabelsMap;
		public Map legendGraduationLabelsMap;

		// Graduation sizes
		public int xAxisTopGraduationHeight;
		/**
		 * Pixel bands taken off the center box's inner rectangle to leave the plot area. They are
		 * 0 when axes could not be graduated.
		 */
		public int xAxisBottomGraduationHeight;
		public int yAxisLeftGraduationWidth;
		public int yAxisRightGraduationWidth;

		// Transforms
		public Scale.Transform xTransform;
		/**
		 * Map values to pixels over the plot width, plot height and legend inner height. They are
		 * null unless both scales are valid and the layout fits.
		 */
		public Scale.Transform yTransform;
		public Scale.Transform legendTransform;
		
	}
	
}
