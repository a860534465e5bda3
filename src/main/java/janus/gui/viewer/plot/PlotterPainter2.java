/*
 * Lays out and paints a plot panel: the page box, four text boxes, a center box, axis graduation
 * bands, the plot area and an optional legend. Setters supply the scheme, the strings, the x/y
 * ranges and the scale types, and these must be set before draw, since computeStateIntern
 * dereferences them without checks. draw casts to Graphics2D and stores the clip in the inherited
 * clipBounds field, which the grid and legend helpers later read. It then gets a fresh State from
 * computeState, paints the boxes and texts, and either shows an error message or goes on to draw
 * the grids, the axes, each plot layer through PlotsDrawer, and the legend. The layout is
 * recomputed on every draw; nothing is cached between calls.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.LineSettings;
import janus.gui.viewer.common.settings.MarginsSettings;
import janus.gui.viewer.common.settings.TicsLabelsSettings;
import janus.gui.viewer.plot.plots.LegendDrawer;
import janus.gui.viewer.plot.plots.PlotsDrawer;
import janus.gui.viewer.plot.settings.LegendBoxSettings;
import janus.gui.viewer.plot.settings.PlotterScheme;
import janus.gui.viewer.plot.settings.PlotterStrings;
import janus.math.units.Unit;
import janus.math.units.UnitException;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.Graduation;
import janus.view.plot.GraduationFactory;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.Java15Helper;

/**
 * Holds only configuration between calls; all layout results live in the State object built for
 * each draw.
 */
public class PlotterPainter2 extends AbstractGraphicsPainter {

	private final static Logger logger = Logger.getLogger(PlotterPainter2.class);

	/**
	 * A grid line whose pixel offset is under 3 from the plot area's near edge, or more than width
	 * or height minus 3, is not drawn.
	 */
	private final static int GRID_BORDER_MINIMUM_SPACE = 3;
	/**
	 * Width and height in pixels below which first the center box and then the plot area count as
	 * too small, setting State.tooSmall.
	 */
	private final static int MINIMUM_PLOTAREA_SIZE = 10;

	/**
	 * Builds wrapped title and axis label lines and graduation label maps; supplied once in the
	 * constructor.
	 */
	protected PlotterStringsManager stringsManager;
	protected PlotterScheme scheme;
	protected PlotterStrings strings;
	
	/**
	 * Ranges and scale types are checked with rangeIsValid in computeStateIntern; an invalid pair
	 * leaves the matching State scale null.
	 */
	protected ScaleType xScaleType;
	protected ValueRange xRange;
	protected ScaleType yScaleType;
	protected ValueRange yRange;


	public PlotterPainter2(PlotterStringsManager stringsManager) {
		this.stringsManager = stringsManager;
	}

	public void setScheme(PlotterScheme scheme) {
		this.scheme = scheme;
	}

	public void setStrings(PlotterStrings strings) {
		this.strings = strings;
	}

	/**
	 * Hook for subclasses; the default asks the producer directly, and drawPlots calls it once per
	 * layer on every draw.
	 */
	protected Plot getPlot(PlotProducer plotProducer, PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
		return plotProducer.getPlot(plotterParams, dataParams);
	}

	/**
	 * No-op here because each draw recomputes the whole State.
	 */
	protected void invalidateState() {
		//nothing to do
	}

	/**
	 * The list argument is ignored and null is passed on, so legendLinesList, legendBoxDim and
	 * legendArea stay null in the result.
	 */
	protected State computeStateNoLegend(Graphics2D g2, Rectangle drawingArea, List paintedPlotDataList) {
		return computeStateIntern(g2, drawingArea, false, null);
	}

	/**
	 * requires paintedPlotDataList
	 */
	protected State computeState(Graphics2D g2, Rectangle drawingArea, List paintedPlotDataList) {
		// Delegates with the legend included, so the list must not be null or an
		// IllegalArgumentException is thrown.
		return computeStateIntern(g2, drawingArea, true, paintedPlotDataList);
	}

	/**
	 * compute all rectangles used for painting
	 * @param paintedPlotDataList could be null if includingLegend == false
	 */
	protected State computeStateIntern(Graphics2D g2, Rectangle drawingArea, boolean includingLegend, List paintedPlotDataList) {
		// Builds the layout outside-in: scales and units, then wrapped strings, then text boxes at
		// the page box edges, then the center box between them, then graduations and their label
		// bands, then the plot area inside those bands, and finally the legend inside the plot
		// area. A too-small result at any stage skips all later stages.
		logger.debug("computeStateIntern");

		if (includingLegend && paintedPlotDataList == null)
			throw new IllegalArgumentException("paintedPlotDataList null with includingLegend = true");

		long nanoStart = Java15Helper.System_nanoTime();

		State result = new State();

		result.tooSmall = false;

		// Copied into the State, but draw reads strings.getLegend().isDisplay() again rather than
		// this field.
		result.displayLegend = strings.getLegend().isDisplay();

		// Becomes false if either range is invalid; this blocks axis units, graduations and
		// transforms for both axes, not just the bad one.
		boolean xyScalesValid = true;

		if (rangeIsValid(xRange, xScaleType)) {
			result.xScale = Scale.createScale(xScaleType, xRange);
		}
		else {
			xyScalesValid = false;
		}

		if (rangeIsValid(yRange, yScaleType)) {
			result.yScale = Scale.createScale(yScaleType, yRange);
		}
		else {
			xyScalesValid = false;
		}

		Unit xAxisUnit;
		// An axis unit is chosen only when both scales are valid and the display unit setting
		// is DISPLAY_UNIT_AXIS; otherwise null is passed to the label builders.
		if (xyScalesValid && strings.getXAxisTicsLabels().getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
			xAxisUnit = chooseAxisUnit(xRange, strings.getXAxisTicsLabels());
		}
		else {
			xAxisUnit = null;
		}

		Unit yAxisUnit;
		if (xyScalesValid && strings.getYAxisTicsLabels().getDisplayUnit() == TicsLabelsSettings.DISPLAY_UNIT_AXIS) {
			yAxisUnit = chooseAxisUnit(yRange, strings.getYAxisTicsLabels());
		}
		else {
			yAxisUnit = null;
		}

		// Text is wrapped to 80% of the drawing area; the y label uses the height because it runs
		// vertically. For example, a 500x300 area gives a 400 px limit for the title and a 240 px
		// limit for the y label.
		result.title = stringsManager.getTitle(g2, (int)(drawingArea.width * 0.8), scheme.getTopTextBox(), strings.getTitle());
		result.xAxisLabel = stringsManager.getXAxisLabel(g2, (int)(drawingArea.width * 0.8), scheme.getBottomTextBox(), strings.getXAxisLabel(), xAxisUnit);
		result.yLeftAxisLabel = stringsManager.getYAxisLabel(g2, (int)(drawingArea.height * 0.8), scheme.getLeftTextBox(), strings.getYAxisLabel(), yAxisUnit);
		// No right-side label is ever produced, so the right text box is measured and drawn with
		// an empty array.
		result.yRightAxisLabel = new String[0];

		// Lines are built from the list before any size check, so a too-small layout still holds
		// legend lines.
		if (includingLegend)
			result.legendLinesList = getLegendLines(paintedPlotDataList);

		// The page box fills the whole drawing area; every other box is placed relative to it.
		result.pageBoxArea = new BoxArea(scheme.getPageBox());
		result.pageBoxArea.fill(drawingArea);

		result.topTextBoxDim = getTextBoxDimension(g2, scheme.getTopTextBox(), result.title);
		result.bottomTextBoxDim = getTextBoxDimension(g2, scheme.getBottomTextBox(), result.xAxisLabel);
		result.leftTextBoxDim = getTextBoxDimension(g2, scheme.getLeftTextBox(), result.yLeftAxisLabel);
		result.rightTextBoxDim = getTextBoxDimension(g2, scheme.getRightTextBox(), result.yRightAxisLabel);

		result.topTextBoxArea = new BoxArea(scheme.getTopTextBox());
		result.topTextBoxArea.fit(result.topTextBoxDim);
		// Text boxes are placed at the middle of the top, bottom, left and right edges of the page
		// box. The legend switch below maps its settings into the same position codes.
		result.topTextBoxArea.locateInside(result.pageBoxArea, POSITION_CENTER, POSITION_TOP);

		result.bottomTextBoxArea = new BoxArea(scheme.getBottomTextBox());
		result.bottomTextBoxArea.fit(result.bottomTextBoxDim);
		result.bottomTextBoxArea.locateInside(result.pageBoxArea, POSITION_CENTER, POSITION_BOTTOM);

		result.leftTextBoxArea = new BoxArea(scheme.getLeftTextBox());
		result.leftTextBoxArea.fit(result.leftTextBoxDim);
		result.leftTextBoxArea.locateInside(result.pageBoxArea, POSITION_LEFT, POSITION_CENTER);

		result.rightTextBoxArea = new BoxArea(scheme.getRightTextBox());
		result.rightTextBoxArea.fit(result.rightTextBoxDim);
		result.rightTextBoxArea.locateInside(result.pageBoxArea, POSITION_RIGHT, POSITION_CENTER);

		// Screen y grows downward, so the center box runs from the top box's bottom edge down to
		// the bottom box's top edge, and between the left box's right edge and the right box's
		// left edge.
		int centerBoxXLeft = result.leftTextBoxArea.getXRight();
		int centerBoxXRight = result.rightTextBoxArea.getXLeft();
		int centerBoxYBottom = result.bottomTextBoxArea.getYTop();
		int centerBoxYTop = result.topTextBoxArea.getYBottom();

		// For example, a left box ending at x=40 and a right box starting at x=460 leave a width
		// of 420.
		int centerBoxAreaWidth = centerBoxXRight - centerBoxXLeft;
		int centerBoxAreaHeight = centerBoxYBottom - centerBoxYTop;

		// When too small, centerBoxArea is left null; every later block tests tooSmall before
		// touching it.
		if (centerBoxAreaWidth < MINIMUM_PLOTAREA_SIZE || centerBoxAreaHeight < MINIMUM_PLOTAREA_SIZE) {
			result.tooSmall = true;
		}
		else {
			result.centerBoxArea = new BoxArea(scheme.getCenterBox());
			result.centerBoxArea.locate(centerBoxXLeft, centerBoxXRight, centerBoxYBottom, centerBoxYTop);
		}

		long nanoStart1 = Java15Helper.System_nanoTime();
		//-----------------
		if (xyScalesValid && !result.tooSmall) {
			//compute graduations
			int nbXTicsMaximum = result.centerBoxArea.getInnerWidth() / 20;
			// Budgets: at most one tic per 20 px, one x label per 60 px and one y label per 40 px,
			// using integer division. An inner box of 400x300 gives 20 x tics, 15 y tics, 6 x
			// labels and 7 y labels.
			int nbYTicsMaximum = result.centerBoxArea.getInnerHeight() / 20;
			int nbXLabelsMaximum = result.centerBoxArea.getInnerWidth() / 60;
			int nbYLabelsMaximum = result.centerBoxArea.getInnerHeight() / 40;

			logger.debug("nbXTicsMaximum="+nbXTicsMaximum+" nbYTicsMaximum="+nbYTicsMaximum);

			// Graduations are built against the tic budget, which is the larger, finer limit on
			// each axis.
			result.xGraduation = GraduationFactory.buildGraduation(result.xScale, nbXTicsMaximum);
			result.yGraduation = GraduationFactory.buildGraduation(result.yScale, nbYTicsMaximum);

			// The minor (tic) level is chosen against the tic budget with -1 as third argument.
			// The major (label) level is chosen against the smaller label budget, with the minor
			// index passed as the third argument.
			result.xGraduationMinorDetailLevelIndex = chooseGraduationLevel(result.xGraduation, nbXTicsMaximum, -1);
			result.xGraduationMajorDetailLevelIndex = chooseGraduationLevel(result.xGraduation, nbXLabelsMaximum, result.xGraduationMinorDetailLevelIndex);

			result.yGraduationMinorDetailLevelIndex = chooseGraduationLevel(result.yGraduation, nbYTicsMaximum, -1);
			result.yGraduationMajorDetailLevelIndex = chooseGraduationLevel(result.yGraduation, nbYLabelsMaximum, result.yGraduationMinorDetailLevelIndex);

			logger.debug("xGraduation:\n"+result.xGraduation);
			logger.debug("xGraduationMajorDetailLevelIndex="+result.xGraduationMajorDetailLevelIndex);
			logger.debug("xGraduationMinorDetailLevelIndex="+result.xGraduationMinorDetailLevelIndex);

			logger.debug("yGraduation:\n"+result.yGraduation);
			logger.debug("yGraduationMajorDetailLevelIndex="+result.yGraduationMajorDetailLevelIndex);
			logger.debug("yGraduationMinorDetailLevelIndex="+result.yGraduationMinorDetailLevelIndex);


			// Labels are generated at the minor detail level index. drawXAxis and drawYAxis
			// receive both indexes along with this map.
			result.xGraduationLabelsMap = stringsManager.getGraduationLabels(result.xGraduation, strings.getXAxisTicsLabels(), xAxisUnit, result.xGraduationMinorDetailLevelIndex);
			result.yGraduationLabelsMap = stringsManager.getGraduationLabels(result.yGraduation, strings.getYAxisTicsLabels(), yAxisUnit, result.yGraduationMinorDetailLevelIndex);

			// The first flag selects width (true, for y axes) or height (false, for x axes). Each
			// call passes the axis's own settings first and the facing axis's settings second.
			result.xAxisTopGraduationHeight = getAxisGraduationWidthOrHeight(false, g2, scheme.getTopAxis(), scheme.getBottomAxis(), strings.getXAxisTicsLabels(), result.xGraduationLabelsMap);
			result.xAxisBottomGraduationHeight = getAxisGraduationWidthOrHeight(false, g2, scheme.getBottomAxis(), scheme.getTopAxis(), strings.getXAxisTicsLabels(), result.xGraduationLabelsMap);
			result.yAxisLeftGraduationWidth = getAxisGraduationWidthOrHeight(true, g2, scheme.getLeftAxis(), scheme.getRightAxis(), strings.getYAxisTicsLabels(), result.yGraduationLabelsMap);
			result.yAxisRightGraduationWidth = getAxisGraduationWidthOrHeight(true, g2, scheme.getRightAxis(), scheme.getLeftAxis(), strings.getYAxisTicsLabels(), result.yGraduationLabelsMap);
			
		}
		else {
			// Without graduations the bands are zero, so the plot area takes the whole inner
			// center box.
			result.xAxisTopGraduationHeight = 0;
			result.xAxisBottomGraduationHeight = 0;
			result.yAxisLeftGraduationWidth = 0;
			result.yAxisRightGraduationWidth = 0;
			// Empty maps rather than null, so State users can read them in every case.
			result.xGraduationLabelsMap = new HashMap();
			result.yGraduationLabelsMap = new HashMap();
		}
		long nanoElapsed1 = (Java15Helper.System_nanoTime() - nanoStart1);
		//-----------------

		if (!result.tooSmall) {
			// The plot area is the inner center box minus the four graduation bands. For example,
			// an inner box of 420x300 with a left band of 35 and a bottom band of 25 leaves
			// 385x275.
			Rectangle centerBoxInside = result.centerBoxArea.getInnerRectangle();

			int plotAreaWidth = centerBoxInside.width - result.yAxisLeftGraduationWidth - result.yAxisRightGraduationWidth;
			int plotAreaHeight = centerBoxInside.height - result.xAxisBottomGraduationHeight - result.xAxisTopGraduationHeight;

			// A second size test is needed because wide labels can eat the room the first test
			// passed.
			if (plotAreaWidth < MINIMUM_PLOTAREA_SIZE || plotAreaHeight < MINIMUM_PLOTAREA_SIZE) {
				result.tooSmall = true;
			}
			else {
				result.plotArea = new BoxArea(scheme.getPlotAreaBox());
				// Arguments are xLeft, xRight, yBottom, yTop, the same order used for the center
				// box.
				result.plotArea.locate(
						result.centerBoxArea.getInnerXLeft() + result.yAxisLeftGraduationWidth,
						result.centerBoxArea.getInnerXRight() - result.yAxisRightGraduationWidth,
						result.centerBoxArea.getInnerYBottom() - result.xAxisBottomGraduationHeight,
						result.centerBoxArea.getInnerYTop() + result.xAxisTopGraduationHeight
						);
			}
		}

		// Transforms turn values into pixel offsets across the plot area width and height. The
		// grid code adds these to the left edge, and subtracts them from the bottom edge.
		if (xyScalesValid && !result.tooSmall) {
			result.xTransform = result.xScale.getTransform(result.plotArea.getWidth(), null);
			result.yTransform = result.yScale.getTransform(result.plotArea.getHeight(), null);
		}

		// The legend is only laid out when a plot area exists, because it is positioned inside it.
		if (includingLegend && !result.tooSmall) {
			result.legendBoxDim = getLegendBoxDimension(g2, scheme.getLegendBox(), result.legendLinesList);

			result.legendArea = new BoxArea(scheme.getLegendBox());
			result.legendArea.fit(result.legendBoxDim);

			int legendHPos;
			// Maps the legend settings' own position constants onto the painter's position codes;
			// any other value throws IllegalArgumentException.
			switch (scheme.getLegendBox().getHorizontalPosition()) {
				case LegendBoxSettings.POSITION_CENTER: legendHPos = POSITION_CENTER; break;
				case LegendBoxSettings.POSITION_LEFT: legendHPos = POSITION_LEFT; break;
				case LegendBoxSettings.POSITION_RIGHT: legendHPos = POSITION_RIGHT; break;
				default: throw new IllegalArgumentException("Unexpected legendBox horizontalPosition : "+scheme.getLegendBox().getHorizontalPosition());
			}
			int legendVPos;
			switch (scheme.getLegendBox().getVerticalPosition()) {
				case LegendBoxSettings.POSITION_CENTER: legendVPos = POSITION_CENTER; break;
				case LegendBoxSettings.POSITION_TOP: legendVPos = POSITION_TOP; break;
				case LegendBoxSettings.POSITION_BOTTOM: legendVPos = POSITION_BOTTOM; break;
				default: throw new IllegalArgumentException("Unexpected legendBox verticalPosition : "+scheme.getLegendBox().getVerticalPosition());
			}
			// The horizontal and vertical spacings from the settings are passed along for the
			// placement inside the plot area.
			result.legendArea.locateInside(result.plotArea, legendHPos, legendVPos, scheme.getLegendBox().getHorizontalSpace(), scheme.getLegendBox().getVerticalSpace());
		}

		long nanoElapsed = (Java15Helper.System_nanoTime() - nanoStart);

		double totalMillisecs = nanoElapsed / 1000000.0;
		// The share of total time spent in the graduation block; a zero or negative elapsed time
		// gives 0 instead of dividing by zero.
		double timer1Percent = (nanoElapsed <= 0L) ? 0 : ((double)nanoElapsed1 / nanoElapsed * 100.0);
		logger.debug("computeState : "+totalMillisecs+" ms ("+timer1Percent+" %)" );			

		return result;
	}

	/**
	 * Paints the frame and texts first, because they are shown even when an error message ends the
	 * call early.
	 */
	public void draw(Graphics drawerObj, Rectangle drawingArea, List paintedPlotDataList) {
		logger.debug("draw");

		Graphics2D g;
		// A Graphics that is not a Graphics2D is logged and nothing is painted.
		try {
			g = (Graphics2D)drawerObj;
		} catch (ClassCastException ex) {
			logger.error("Graphics is not a Graphics2D : "+drawerObj.getClass());
			return;
		}

		// Stored in a field so the grid and legend helpers can skip work outside the clip; it is
		// null when no clip is set.
		clipBounds = g.getClipBounds();

		// Requires a non-null list, because computeState builds the legend lines.
		State state = computeState(g, drawingArea, paintedPlotDataList);

		long nanoStart = Java15Helper.System_nanoTime();

		// The plot area box is painted twice: with (true, false) here before grids and plots, and
		// with (false, true) after the plots, so that second pass lies over them.
		drawBox(g, state.pageBoxArea, scheme.getPageBox(), true, true);

		if (state.plotArea != null) {
			drawBox(g, state.plotArea, scheme.getPlotAreaBox(), true, false);
		}

		drawTextBox(g, state.topTextBoxArea, scheme.getTopTextBox(), state.title);
		drawTextBox(g, state.bottomTextBoxArea, scheme.getBottomTextBox(), state.xAxisLabel);
		drawTextBox(g, state.leftTextBoxArea, scheme.getLeftTextBox(), state.yLeftAxisLabel);
		drawTextBox(g, state.rightTextBoxArea, scheme.getRightTextBox(), state.yRightAxisLabel);

		// Error text contrasts with the plot area fill if there is one, else with the page fill,
		// else with white.
		Color backColor;
		if (scheme.getPlotAreaBox().getBackground().getFill() != null) {
			backColor = scheme.getPlotAreaBox().getBackground().getFill().getColor();
		}
		else if (scheme.getPageBox().getBackground().getFill() != null) {
			backColor = scheme.getPageBox().getBackground().getFill().getColor();
		}
		else {
			backColor = Color.WHITE;
		}
		Color errorColor = ColorToolbox.getContrastColor(backColor);

		// Checks run in a fixed order: size, then empty list, then x scale, then y scale. A
		// too-small panel says so even when there is nothing to plot.
		if (state.tooSmall) {
			drawErrorMessage(g, drawingArea, "Too small", errorColor);
			return;
		}

		if (paintedPlotDataList.isEmpty()) {
			logger.warn("paintedPlotDataList is empty");
			drawErrorMessage(g, drawingArea, "Nothing to plot", errorColor);
			return;
		}

		// A null scale means rangeIsValid rejected the range in computeStateIntern.
		if (state.xScale == null) {
			logger.warn("xScale DR is empty");
			drawErrorMessage(g, drawingArea, "Cannot choose automatic x axis bounds, try to enter manually", errorColor);
			return;
		}
		if (state.yScale == null) {
			logger.warn("yScale DR is empty");
			drawErrorMessage(g, drawingArea, "Cannot choose automatic y axis bounds, try to enter manually", errorColor);
			return;
		}

		// Grids are skipped when a clip is set and does not touch the plot area.
		if (clipBounds == null || clipBounds.intersects(state.plotArea.getOuterRectangle())) {		
			// Minor grids are drawn before major grids, so major lines lie on top.
			drawXGrid(g, state.plotArea, state.xTransform, state.xGraduation, scheme.getBottomAxis().getMinorGrid(), state.xGraduationMinorDetailLevelIndex);
			drawYGrid(g, state.plotArea, state.yTransform, state.yGraduation, scheme.getLeftAxis().getMinorGrid(), state.yGraduationMinorDetailLevelIndex);
			drawXGrid(g, state.plotArea, state.xTransform, state.xGraduation, scheme.getBottomAxis().getMajorGrid(), state.xGraduationMajorDetailLevelIndex);
			drawYGrid(g, state.plotArea, state.yTransform, state.yGraduation, scheme.getLeftAxis().getMajorGrid(), state.yGraduationMajorDetailLevelIndex);
		}

		// Bottom and top axes share the x graduation and labels; left and right share the y ones.
		// Each side uses its own axis settings.
		drawXAxis(g, state.plotArea, state.xTransform, state.xGraduation, state.xGraduationLabelsMap, scheme.getBottomAxis(), strings.getXAxisTicsLabels(), AXIS_BOTTOM, state.xGraduationMajorDetailLevelIndex, state.xGraduationMinorDetailLevelIndex);
		drawXAxis(g, state.plotArea, state.xTransform, state.xGraduation, state.xGraduationLabelsMap, scheme.getTopAxis(), strings.getXAxisTicsLabels(), AXIS_TOP, state.xGraduationMajorDetailLevelIndex, state.xGraduationMinorDetailLevelIndex);
		drawYAxis(g, state.plotArea, state.yTransform, state.yGraduation, state.yGraduationLabelsMap, scheme.getLeftAxis(), strings.getYAxisTicsLabels(), AXIS_LEFT, state.yGraduationMajorDetailLevelIndex, state.yGraduationMinorDetailLevelIndex);
		drawYAxis(g, state.plotArea, state.yTransform, state.yGraduation, state.yGraduationLabelsMap, scheme.getRightAxis(), strings.getYAxisTicsLabels(), AXIS_RIGHT, state.yGraduationMajorDetailLevelIndex, state.yGraduationMinorDetailLevelIndex);

		long nanoStart1 = Java15Helper.System_nanoTime();
		if (clipBounds == null || clipBounds.intersects(state.plotArea.getOuterRectangle())) {
			drawPlots(g, state.plotArea, paintedPlotDataList, state.xScale, state.yScale);
		}
		long nanoElapsed1 = (Java15Helper.System_nanoTime() - nanoStart1);

		// Second pass over the plot area box, painted after the plots so it lies on top of them.
		drawBox(g, state.plotArea, scheme.getPlotAreaBox(), false, true);

		// legendArea is non-null here: tooSmall is false and computeState included the legend.
		if (strings.getLegend().isDisplay() && state.legendLinesList.size() > 0) {
			drawLegend(g, state.legendArea, scheme.getLegendBox(), state.legendLinesList);
		}

		long nanoElapsed = (Java15Helper.System_nanoTime() - nanoStart);

		double timer1Percent = (nanoElapsed <= 0L) ? 0 : ((double)nanoElapsed1 / (double)nanoElapsed * 100.0);
		double totalMillisecs = nanoElapsed / 1000000.0;
		logger.debug("draw : "+totalMillisecs+" ms ("+timer1Percent+" %)" );
	}

	private void drawPlots(Graphics2D g, BoxArea plotArea, List paintedPlotDataList, Scale xScale, Scale yScale) {
		logger.debug("drawPlots");

		long duration1 = 0L;
		long nanoStart = Java15Helper.System_nanoTime();

		// The empty case returns before any timing is logged.
		if (paintedPlotDataList.isEmpty())
			return;

		// The outer rectangle is used both for the drawer and for the pixel size written into each
		// layer's parameters.
		Rectangle pa = plotArea.getOuterRectangle();

		PlotsDrawer drawer = new PlotsDrawer(g, xScale, yScale, pa);

		// Walks the list backwards, so the first entry is drawn last and ends up on top.
		ListIterator listIt = paintedPlotDataList.listIterator(paintedPlotDataList.size());
		while (listIt.hasPrevious()) {
			PaintedPlotData paintedPlotData = (PaintedPlotData)listIt.previous();

			// Within one plot, layers are drawn in index order, so higher indexes cover lower
			// ones.
			for (int i = 0; i < paintedPlotData.getLayersCount(); ++i) {
				PaintedPlotDataLayer layer = paintedPlotData.getLayer(i);
				try{
					//make sure pixels size of the plotter parameters are right
					layer.getPlotterParameters().setPixelsWidth(pa.width);
					// These values are written into the layer's own parameter object, so they stay
					// changed after the call.
					layer.getPlotterParameters().setPixelsHeight(pa.height);

					// getPlot runs for every layer on every draw.
					Plot plot = getPlot(layer.getPlotProducer(), layer.getPlotterParameters(), layer.getDataParameters());

					// The same drawer is reused for all layers, so its plot property must be reset
					// before each accept.
					drawer.setPlotProperty(layer.getPlotProperty());
					long nanoStart1 = Java15Helper.System_nanoTime();
					plot.accept(drawer);
					long nanoElapsed1 = (Java15Helper.System_nanoTime() - nanoStart1);
					duration1 += nanoElapsed1;
				} catch (UnitException ex) {
					logger.error(ex);
				} catch (PlottingException ex) {
					logger.error(ex);
				}
			}
		}

		long nanoElapsed = (Java15Helper.System_nanoTime() - nanoStart);
		// The share of drawPlots time spent inside plot.accept, summed across all layers.
		double timer1Percent = (nanoElapsed <= 0L) ? 0 : duration1 / (double)nanoElapsed * 100.0;
		double totalMillisecs = nanoElapsed / 1000000.0;
		logger.debug("drawPlots : "+totalMillisecs+" ms ("+timer1Percent+" %)" );
	}

	//TEST function for debugging
	//--------------------------------
	private String DEVELstrokeToString(Stroke value) {
		// Joins width, end cap, line join, miter limit, dash array (joined with ";" or shown as
		// "null") and dash phase with "|". A default BasicStroke gives "1.0|2|0|10.0|null|0.0";
		// other strokes fall back to String.valueOf.
		if (value instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke)value;
			StringBuffer sb = new StringBuffer();
			sb.append(bs.getLineWidth());
			sb.append("|");
			sb.append(bs.getEndCap());
			sb.append("|");
			sb.append(bs.getLineJoin());
			sb.append("|");
			sb.append(bs.getMiterLimit());
			sb.append("|");
			float[] da = bs.getDashArray();
			if (da == null)
				sb.append("null");
			else {
				for (int i = 0; i < da.length; ++i) {
					if (i > 0) sb.append(";");
					sb.append(da[i]);
				}
			}
			sb.append("|");
			sb.append(bs.getDashPhase());
			return sb.toString();
		}
		else {
			return String.valueOf(value);
		}
	}
	//--------------------------------

	private void drawXGrid(
			Graphics2D g2,
			BoxArea pa,
			Scale.Transform xTransform,
			Graduation graduation,
			LineSettings settings,
			int graduationLevel) {

		// A null stroke in the line settings turns this grid off.
		if (settings.getStroke() == null)
			return;

		// An out-of-range level, including -1, draws nothing.
		if (graduationLevel >= 0 && graduationLevel < graduation.getDetailLevelsCount()) {

			Value[] values = graduation.getDetailLevelValuesArray(graduationLevel);
			float[] pixels = xTransform.valuesToPixels(values);

			g2.setColor(settings.getColor());
			g2.setStroke(settings.getStroke());

			int y0 = pa.getYBottom();
			int y1 = pa.getYTop();

			for (int i = 0; i < pixels.length; ++i) {
				int dx = Math.round(pixels[i]);
				int x = pa.getXLeft() + dx;
				// With a plot area 400 px wide, offsets 3 through 397 are drawn, while 2 and 398
				// are skipped. Lines outside the clip's x span are also skipped.
				if (dx >= GRID_BORDER_MINIMUM_SPACE && dx <= pa.getWidth() - GRID_BORDER_MINIMUM_SPACE &&
					(clipBounds == null || (clipBounds.getMinX() <= x && x <= clipBounds.getMaxX()))) {
					g2.drawLine(x, y0, x, y1);
				}
			}
		}
	}

	private void drawYGrid(
			Graphics2D g2,
			BoxArea pa,
			Scale.Transform yTransform,
			Graduation graduation,
			LineSettings settings,
			int graduationLevel) {

		// A null stroke in the line settings turns this grid off.
		if (settings.getStroke() == null)
			return;

		// An out-of-range level, including -1, draws nothing.
		if (graduationLevel >= 0 && graduationLevel < graduation.getDetailLevelsCount()) {

			Value[] values = graduation.getDetailLevelValuesArray(graduationLevel);
			float[] pixels = yTransform.valuesToPixels(values);

			g2.setColor(settings.getColor());
			g2.setStroke(settings.getStroke());

			int x0 = pa.getXLeft();
			int x1 = pa.getXRight();

			for (int i = 0; i < pixels.length; ++i) {
				int dy = Math.round(pixels[i]);
				// The offset is subtracted because screen y grows downward while offsets count up
				// from the bottom edge.
				int y = pa.getYBottom() - dy;
				if (dy >= GRID_BORDER_MINIMUM_SPACE && dy <= pa.getHeight() - GRID_BORDER_MINIMUM_SPACE &&
					(clipBounds == null || (clipBounds.getMinY() <= y && y <= clipBounds.getMaxY())) ) {
					g2.drawLine(x0, y, x1, y);
				}
			}
		}

		
	}

	/**
	 * A single-layer plot gives at most one line, which carries the layer's symbol. A multi-layer
	 * plot gives an optional header without a symbol, then one line per layer, indented only when
	 * that header exists.
	 */
	private List getLegendLines(List paintedPlotDataList) {
		List result = new ArrayList();

		Iterator it = paintedPlotDataList.iterator();
		while (it.hasNext()) {
			PaintedPlotData paintedPlotData = (PaintedPlotData)it.next();

			String text = paintedPlotData.getLegendeString();
			int nbLayers = paintedPlotData.getLayersCount();

			if (nbLayers == 1) {
				PaintedPlotDataLayer layer = paintedPlotData.getLayer(0);

				String layerLegendeString = layer.getLegendeString();
				// A null plot text is treated as empty. The layer text is used as is, so a layer's
				// legend string needs to be non-null.
				if (text == null)
					text = "";
				if (text.length() <= 0) {
					if (layerLegendeString.length() > 0) {
						text = layerLegendeString;					
					}
				}
				else {
					if (layerLegendeString.length() > 0) {
						// For example, plot text "Temp" with layer text "raw" gives "Temp (raw)";
						// with an empty plot text it would be just "raw".
						text = text+" ("+layerLegendeString+")";
					}
				}

				// When both texts are empty no line is added, so the plot gets no legend entry at
				// all.
				if (text.length() > 0) {
					result.add(new LegendLine(text, false, layer.getPlotProperty()));
				}
			}
			else if (nbLayers > 1) {
				boolean indent = false;

				// A header is added only when the text is non-blank after trimming.
				if (text != null && text.trim().length() > 0) {
					result.add(new LegendLine(text, false));
					indent = true;
				}
				for (int i = 0; i < nbLayers; ++i) {
					PaintedPlotDataLayer layer = paintedPlotData.getLayer(i);

					String layerText = layer.getLegendeString();
					// Unnamed layers get a zero-based label such as "Layer 0".
					if (layerText.length() <= 0)
						layerText = "Layer "+i;
					result.add(new LegendLine(layerText, indent, layer.getPlotProperty()));
				}
			}
		}
		
		return result;
	}

	/**
	 * Height is the line count times the font line height. Width is the widest text, plus the
	 * layer indentation for indented lines, plus the symbol width and symbol spacing added for
	 * every line. Margins are truncated to int and added last. For example, 3 lines at height 15
	 * with top and bottom margins of 5 give 55.
	 */
	private Dimension getLegendBoxDimension(Graphics2D g, LegendBoxSettings legendBox, List legendLines) {
        FontMetrics fm = g.getFontMetrics(legendBox.getFont());
        int lineHeight = fm.getHeight();

        int height = legendLines.size() * lineHeight;

        int width = 0;
        Iterator it = legendLines.iterator();
        while (it.hasNext()) {
			LegendLine legendLine = (LegendLine)it.next();

			Rectangle2D bounds = fm.getStringBounds(legendLine.getText(), g);
			int lineWidth = (int)bounds.getWidth();
			if (legendLine.isIndented()) {
				lineWidth += legendBox.getLayerIndentation();
			}
			lineWidth += legendBox.getSymbolWidth();
			lineWidth += legendBox.getSymbolLabelSpacing();
			width = Math.max(width, lineWidth);
		}

		MarginsSettings margins = legendBox.getMargins();
		width += (int)margins.getLeft() + (int)margins.getRight();
		height += (int)margins.getTop() + (int)margins.getBottom();

        return new Dimension(width, height);
    }

	private void drawLegend(Graphics2D g, BoxArea legendArea, LegendBoxSettings legendBoxSettings, List legendLines) {
		// Skipped entirely when a clip is set and does not touch the legend box.
		if (clipBounds != null && !clipBounds.intersects(legendArea.getOuterRectangle()) )
			return;

        FontMetrics fm = g.getFontMetrics(legendBoxSettings.getFont());
        int lineHeight = fm.getHeight();

		drawBox(g, legendArea,  legendBoxSettings, true, true);

		LegendDrawer legendDrawer = new LegendDrawer(g);

		// y starts at the first baseline: the inner top plus the font ascent.
		int x = legendArea.getInnerXLeft();
		int y = legendArea.getInnerYTop();
		y += fm.getAscent();

        g.setFont(legendBoxSettings.getFont());

        Iterator it = legendLines.iterator();
        while (it.hasNext()) {
			LegendLine legendLine = (LegendLine)it.next();

			// Indented lines are shifted by a fixed 20 px here.
			int indentation = legendLine.isIndented() ? 20 : 0;
			int xTextLeft = x + indentation;

			PlotProperty plotProperty = legendLine.getPlotProperty();
			// Lines without a plot property (multi-layer headers) show no symbol, and their text
			// starts at the indentation.
			if (plotProperty != null) {
				int xSymbolLeft = x + indentation;
				int xSymbolRight = xSymbolLeft + legendBoxSettings.getSymbolWidth();
				xTextLeft = xSymbolRight + legendBoxSettings.getSymbolLabelSpacing();
				// The symbol spans from 75% of the ascent above the baseline to 75% of the descent
				// below it. With ascent 12 and descent 4 that is y-9 to y+3, a height of 12.
				int ySymbolTop = y - (int)(fm.getAscent() * 0.75);
				int ySymbolBottom = y + (int)(fm.getDescent() * 0.75);

				legendDrawer.setSymbolRect(new Rectangle(xSymbolLeft, ySymbolTop, xSymbolRight - xSymbolLeft, ySymbolBottom - ySymbolTop));
				plotProperty.accept(legendDrawer);
			}
		
			// The text color is reset on every line because the symbol drawing may change the
			// Graphics color.
			Color textColor = legendBoxSettings.getTextColor();
            g.setColor(textColor);
            g.drawString(legendLine.getText(), xTextLeft, y);

            y += lineHeight;
		}
	}

	/**
	 * Setters only store values; they take effect at the next computeState.
	 */
	public void setXRange(ValueRange range) {
		this.xRange = range;
	}

	public void setXScaleType(ScaleType scaleType) {
		this.xScaleType = scaleType;
	}

	public void setYRange(ValueRange range) {
		this.yRange = range;
	}

	public void setYScaleType(ScaleType scaleType) {
		this.yScaleType = scaleType;
	}

	/**
	 * One legend row; plotProperty is null for header rows, which then have no symbol.
	 */
	protected static class LegendLine {
		private String text;
		private boolean indented;
		private PlotProperty plotProperty;

		public LegendLine(String text, boolean indented, PlotProperty plotProperty) {
			this.text = text;
			this.indented = indented;
			this.plotProperty = plotProperty;
		}

		public LegendLine(String text, boolean indented) {
			this(text, indented, null);
		}

		public boolean isIndented() {
			return indented;
		}

		public PlotProperty getPlotProperty() {
			return plotProperty;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * A plain holder filled by computeStateIntern. Fields for skipped stages stay null or 0, so
	 * readers must test tooSmall and the scales first.
	 */
	protected static class State {
		//strings
		public boolean tooSmall;
		/**
		 * Wrapped text lines from the strings manager, one array element per line.
		 */
		public String[] title;
		public String[] xAxisLabel;
		public String[] yLeftAxisLabel;
		public String[] yRightAxisLabel;

		//legend
		public List legendLinesList;

		//text box dim
		public Dimension topTextBoxDim;
		public Dimension bottomTextBoxDim;
		public Dimension leftTextBoxDim;
		public Dimension rightTextBoxDim;

		//legend
		public boolean displayLegend;
		/**
		 * Set only when the legend is included and the layout is not too small.
		 */
		public Dimension legendBoxDim;

		//graduations
		public Graduation xGraduation;
		public Graduation yGraduation;
		/**
		 * Indexes into the graduations' detail levels; the grid code draws nothing for an index
		 * outside 0..count-1.
		 */
		public int xGraduationMinorDetailLevelIndex;
		public int xGraduationMajorDetailLevelIndex;
		public int yGraduationMinorDetailLevelIndex;
		public int yGraduationMajorDetailLevelIndex;
		public Map xGraduationLabelsMap;
		public Map yGraduationLabelsMap;

		//areas results
		public BoxArea pageBoxArea;
		public BoxArea centerBoxArea;
		public BoxArea topTextBoxArea;
		public BoxArea bottomTextBoxArea;
		public BoxArea leftTextBoxArea;
		public BoxArea rightTextBoxArea;
		/**
		 * Null when tooSmall is true; draw returns before using it in that case.
		 */
		public BoxArea plotArea;
		public BoxArea legendArea;

		/**
		 * Pixel thickness of each axis graduation band, subtracted from the inner center box to
		 * get the plot area.
		 */
		public int xAxisTopGraduationHeight;
		public int xAxisBottomGraduationHeight;
		public int yAxisLeftGraduationWidth;
		public int yAxisRightGraduationWidth;

		//scales and transforms
		public Scale xScale;
		public Scale yScale;
		public Scale.Transform xTransform;
		public Scale.Transform yTransform;
	}

	/**
	 * Represent one plot, made of layers.
	 */
	static public class PaintedPlotData {
		/**
		 * Holds PaintedPlotDataLayer objects only; getLayer casts each one on the way out.
		 */
		private ArrayList layers;
		/**
		 * May be null; getLegendLines treats null as no text.
		 */
		private String legendeString;

		public PaintedPlotData() {
			this.layers = new ArrayList();
		}

		public void addLayer(PaintedPlotDataLayer layer) {
			layers.add(layer);
		}

		public int getLayersCount() {
			return layers.size();
		}

		public PaintedPlotDataLayer getLayer(int index) {
			return (PaintedPlotDataLayer)layers.get(index);
		}

		public String getLegendeString() {
			return legendeString;
		}

		public void setLegendeString(String legendeString) {
			this.legendeString = legendeString;
		}
	}

	/**
	 * Every field starts null. drawPlots needs the producer and both parameter objects, and the
	 * plotter parameters get their pixel size overwritten on each draw.
	 */
	static public class PaintedPlotDataLayer {
		/**
		 * Layers passed to draw need this set to a non-null string, since getLegendLines reads its
		 * length for every layer.
		 */
		private String legendeString = null;
		/**
		 * Passed to PlotsDrawer before the plot is drawn and to LegendDrawer for the symbol; the
		 * legend only shows a symbol when this is non-null.
		 */
		private PlotProperty plotProperty = null;

		private PlotProducer plotProducer = null;
		private PlottingPlotterParameters plotterParameters = null;
		private PlottingDataParameters dataParameters = null;

		public void setLegendeString(String legendeString) {
			this.legendeString = legendeString;
		}

		public String getLegendeString() {
			return legendeString;
		}

		public void setPlotProperty(PlotProperty plotProperty) {
			this.plotProperty = plotProperty;
		}

		public PlotProperty getPlotProperty() {
			return plotProperty;
		}

		public void setPlotProducer(PlotProducer plotProducer) {
			this.plotProducer = plotProducer;
		}

		public PlotProducer getPlotProducer() {
			return plotProducer;
		}

		public void setPlotterParameters(PlottingPlotterParameters plotterParameters) {
			this.plotterParameters = plotterParameters;
		}

		public PlottingPlotterParameters getPlotterParameters() {
			return plotterParameters;
		}

		public void setDataParameters(PlottingDataParameters dataParameters) {
			this.dataParameters = dataParameters;
		}

		public PlottingDataParameters getDataParameters() {
			return dataParameters;
		}
	}

}
