package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.TicsSettings;
import janus.gui.viewer.plot.settings.LegendBoxSettings;
import janus.math.units.Value;
import janus.view.plot.Graduation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Painter for an interactive Plotter. This extends the PlotterPainter2 with a feature : the state
 * is stored and it can be checked if a point is inside component. It also allows for modification of the legendbox
 * according to mouse actions. This class also computes the state without legendbox.
 */
public class PlotterInteractivePainter extends PlotterPainter2
{
	/**
	 * The informational for the class.
	 */
	private final static Logger logger = Logger.getLogger(PlotterInteractivePainter.class);
	
	/**
	 * A point that is outside the plotter.
	 */
	public final static int ZONE_OUTSIDE = 0;
	
	/**
	 * Indicates the toolkit to scroll toward right.
	 */
	public final static int ZONE_SCROLL_RIGHT = 1;

	/**
	 * Indicates the toolkit to scroll toward left.
	 */
	public final static int ZONE_SCROLL_LEFT = 2;

	/**
	 * Indicates the toolkit to scroll toward top.
	 */
	public final static int ZONE_SCROLL_TOP = 3;

	/**
	 * Indicates the toolkit to scroll toward bottom.
	 */
	public final static int ZONE_SCROLL_BOTTOM = 4;

	/**
	 * Indicates the toolkit work in the plot area.
	 */
	public final static int ZONE_PLOT_AREA = 5;

	/**
	 * Indicates the toolkit to drag the legend.
	 */
	public final static int ZONE_LEGEND = 6;
	
	/**
	 * Store the current state of the plotter image. This is used to avoid recomputation of the state.
	 */
	private PlotterPainter2.State currentState = null;
	
	/**
	 * Store the state without legend.
	 */
	private PlotterPainter2.State currentStateNoLegend;

	/**
	 * @param stringsManager
	 * @see janus.gui.viewer.plot.PlotterPainter2#PlotterPainter2(PlotterStringsManager)
	 */
	public PlotterInteractivePainter(PlotterStringsManager stringsManager)
	{
		super(stringsManager);
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.plot.PlotterPainter2#invalidateState()
	 */
	public void invalidateState()
	{
		// The parent cache is cleared first, then both local caches, so the next computeState or
		// computeStateNoLegend call rebuilds from the current scheme.
		super.invalidateState();
		
		currentState = null;
		currentStateNoLegend = null;
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.plot.PlotterPainter2#computeState(java.awt.Graphics2D, java.awt.Rectangle, java.util.List)
	 */
	protected State computeState(
		Graphics2D g2,
		Rectangle drawingArea,
		List paintedPlotDataList)
	{
		// The state is built once and reused until invalidateState; a changed drawingArea or data
		// list alone does not trigger a recompute.
		if (currentState == null)
		{
			currentState = computeStateIntern(g2, drawingArea, true, paintedPlotDataList);
		}
		
		return currentState;
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.plot.PlotterPainter2#computeStateNoLegend(java.awt.Graphics2D, java.awt.Rectangle)
	 */
	protected State computeStateNoLegend(Graphics2D g2, Rectangle drawingArea)
	{
		if (currentStateNoLegend == null)
		{
			// Built with the legend turned off and no data list, so the plot area it gives does
			// not shrink or move for the legend.
			currentStateNoLegend = computeStateIntern(g2, drawingArea, false, null);
		}
		
		return currentStateNoLegend;
	}
	
	/**
	 * Return the current state of the plotter.
	 * 
	 * @return the state
	 */
	public State getCurrentState()
	{
		return currentState;
	}
		
	
	/**
	 * Return the coordinate of a position (point) in plot area of the component.
	 * That coordinate (DoublePoint) is then arranged according to x,y scale.
	 * 
	 * @param p A position in screen coordinate system.
	 * @return The coordinate of point according to plot data.
	 */
	public DoublePoint convertScreenPointToScale(Graphics2D g, Rectangle drawingArea, Point p)
	{
		// Reads the cached state and never computes one, so this returns null until a paint has
		// filled the cache.
		State s = currentState;

		if (s == null || s.tooSmall)
		{
			return null;
		}
		
		if (s.xTransform == null || s.yTransform == null) return null;

		BoxArea pa = s.plotArea;
		int bottom = pa.getYBottom();
		Value vx = s.xTransform.pixelToValue(p.x - pa.getXLeft());
		// Screen y grows downward while plot values grow upward, so the distance is measured up
		// from the plot bottom; the x distance is measured from the left edge.
		Value vy = s.yTransform.pixelToValue(bottom - p.y);
		return new DoublePoint(vx, vy);
	}

	/**
	 * Return the zone of the component in which a position (point) lies.
	 * 
	 * @param point A position in screen coordinate system.
	 * @return One of the ZONE_ constants.
	 */
	public int getScreenPointZone(Point point)
	{
		State s = currentState;

		if (s == null || s.tooSmall)
		{
			return ZONE_OUTSIDE;
		}
		
		if (s.xTransform == null || s.yTransform == null) return ZONE_OUTSIDE;

		BoxArea pa = s.plotArea;
		// The legend is tested first because it can overlap the plot area and must win the hit
		// test there.
		if (s.displayLegend && s.legendArea.getOuterRectangle().contains(point)) return ZONE_LEGEND;
		else if (point.x < pa.getXLeft()) return ZONE_SCROLL_LEFT;
		else if (point.x > pa.getXRight()) return ZONE_SCROLL_RIGHT;
		else if (point.y > pa.getYBottom()) return ZONE_SCROLL_BOTTOM;
		else if (point.y < pa.getYTop()) return ZONE_SCROLL_TOP;
		else if (pa.getOuterRectangle().contains(point.x, point.y)) return ZONE_PLOT_AREA;
		else return ZONE_OUTSIDE;
	}

	/**
	 * Compute the widh and the height of the tics and label, if any.
	 * @param wantWidth True to get the width, false to get the height of these tics.
	 * @param g2 The graphics
	 * @param settings The settings of the tics
	 * @param graduation The graduation
	 * @param major True for the major tics.
	 * @return The width or the height of the tics.
	 */
	protected int getTicsWidthOrHeight(
		boolean wantWidth,
		Graphics2D g2,
		TicsSettings settings,
		Graduation graduation,
		boolean major)
	{
		int result = 0;

		// Types 0 and 1 add no tic length, 2 and 3 add the full size, 4 adds a third of it; with
		// size 9, type 4 adds 3. Any other type throws.
		switch (settings.getType())
		{
			case TicsSettings.TICS_TYPE_NONE :
				result += 0;
				break;
			case TicsSettings.TICS_TYPE_INSIDE :
				result += 0;
				break;
			case TicsSettings.TICS_TYPE_OUTSIDE :
				result += settings.getSize();
				break;
			case TicsSettings.TICS_TYPE_CROSS :
				result += settings.getSize();
				break;
			case TicsSettings.TICS_TYPE_2_THIRD_INSIDE :
				result += settings.getSize() / 3;
				break;
			default :
				throw new IllegalArgumentException(
					"Unexpected tics position : " + settings.getType());
		}
		
		// Type 0 never reserves label room even when the label is visible.
		if (settings.getType() != TicsSettings.TICS_TYPE_NONE && settings.getLabel().isVisible())
		{
			// The label font is set on g2 before measuring and stays set after return.
			g2.setFont(settings.getLabel().getFont());
			
			// The label is measured with a fixed seven-digit sample rather than the real tic text,
			// so the reserved room does not depend on the graduation.
			Dimension dim = getPinnedTextDimension(g2, "0123456");
			if (wantWidth)
			{
				result += dim.width;
			}
			else
			{
				result += dim.height;
			}
		}

		return result;
	}

	/**
	 * Get the dimension of the plot area, computed without the legend.
	 * @param drawingArea Where to paint
	 * @return The size of the area where the plot is painted.
	 */
	public Dimension getPlotAreaDimension(Graphics2D g, Rectangle drawingArea)
	{
		// Uses the no-legend state, so the size is the plot area as it would be with the legend
		// hidden.
		State s = computeStateNoLegend(g, drawingArea);
		BoxArea pa = s.plotArea;
		return pa.getOuterRectangle().getSize();
	}
	
	/**
	 * Draw the zoom box. The graphics is disposed afterwards.
	 * @param g The graphics
	 * @param xorColor The color in xor mode
	 * @param pressedPoint The first point
	 * @param currentPoint The second point
	 */
	public void drawZoomBox(
		Graphics g,
		Color xorColor,
		Point pressedPoint,
		Point currentPoint)
	{
		// Copies are swapped below, so the caller's points are not changed.
		Point p1 = (Point)pressedPoint.clone();
		Point p2 = (Point)currentPoint.clone();
		
		// XOR mode means drawing the same box twice erases it, so the caller can clear the
		// previous box by drawing it again.
		g.setXORMode(xorColor);

		// Corners are ordered so width and height are never negative, whichever way the drag goes.
		if (p1.x > p2.x)
		{
			int tmp = p1.x;
			p1.x = p2.x;
			p2.x = tmp;
		}
		if (p1.y > p2.y)
		{
			int tmp = p1.y;
			p1.y = p2.y;
			p2.y = tmp;
		}

		g.drawRoundRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y, 1, 1);
		// The graphics passed in is disposed here, so the caller must not use it after this call.
		g.dispose();
	}
	
	/**
	 * Draw the cross hair.
	 * @param g2 The graphics
	 * @param drawingArea Where to paint
	 * @param xorColor The color in xor mode
	 * @param p The point of the cross hair
	 */
	public void drawCrossHair(
		Graphics2D g2,
		Rectangle drawingArea,
		Color xorColor,
		Point p)
	{
		// In XOR mode a second call with the same point erases the cross hair, which the cross
		// hair handler relies on.
		g2.setXORMode(xorColor);

		BasicStroke stroke= new BasicStroke();
		g2.setStroke(stroke);
		g2.setColor(Color.black);

		PlotterPainter2.State state = computeStateNoLegend(g2, drawingArea);
		int x = (int)p.getX();
		int y = (int)p.getY();

		// Outside the plot area nothing is drawn, so draw and erase stay paired for the same
		// point.
		if (state.plotArea.getOuterRectangle().contains(x, y))
		{
			g2.drawLine(x, state.plotArea.getYBottom(), x, state.plotArea.getYTop());
			g2.drawLine(state.plotArea.getXLeft(), y, state.plotArea.getXRight(), y);
		}
	}
	
	/**
	 * Called when legend has been dragged.
	 * @param newLegendArea The new legend area destination
	 */
	public void legendDragged(BoxArea newLegendArea)
	{
		logger.debug("drag legend to " + newLegendArea);
		// Without a cached state there is no plot area to measure from, so the drag is ignored.
		if (currentState == null) return;

		// The legend position is measured from the plot area's inner rectangle.
		Rectangle plotAreaInnerRect = currentState.plotArea.getInnerRectangle();

		Rectangle legendOuterRect = newLegendArea.getOuterRectangle();
		int left = (int) (legendOuterRect.getMinX() - plotAreaInnerRect.getMinX());
		int right = (int) (plotAreaInnerRect.getMaxX() - legendOuterRect.getMaxX());
		// The legend is anchored to whichever side is nearer and keeps its distance from it; with
		// left 10 and right 50 it goes to POSITION_LEFT with space 10.
		scheme.getLegendBox().setHorizontalPosition(left < right ? LegendBoxSettings.POSITION_LEFT : LegendBoxSettings.POSITION_RIGHT);
		scheme.getLegendBox().setHorizontalSpace(left < right ? left : right);

		int top = (int) (legendOuterRect.getMinY() - plotAreaInnerRect.getMinY());
		int bottom = (int) (plotAreaInnerRect.getMaxY() - legendOuterRect.getMaxY());
		scheme.getLegendBox().setVerticalPosition(top < bottom ? LegendBoxSettings.POSITION_TOP : LegendBoxSettings.POSITION_BOTTOM);
		scheme.getLegendBox().setVerticalSpace(top < bottom ? top : bottom);

		// Clears the cache so the next paint lays out the legend at its new position.
		invalidateState();
	}
	
}
