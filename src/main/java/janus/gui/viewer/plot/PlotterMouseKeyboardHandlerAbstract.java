package janus.gui.viewer.plot;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Abstract mouse and keyboard handler class for the plotter.
 * Each mouse mode is allowed to paint its own overlay. This overlay is painted
 * after the plotter has been painted. These handlers use function of the interactive
 * painter.
 */
public abstract class PlotterMouseKeyboardHandlerAbstract implements MouseInputListener, KeyListener
{
	/**
	 * The plotter.
	 */
	protected Plotter plotter;

	/**
	 * Flag enabling legend dragging.
	 */
	private boolean dragLegend;

	/**
	 * When legend is dragged, the point where the mouse has been pressed.
	 */
	private Point dragLegendPressedPoint;

	/**
	 * When legend is dragged, the box area prior to the drag.
	 */
	private AbstractGraphicsPainter.BoxArea dragLegendPressedBoxArea;

	/**
	 * Creates a new instance of PlotterMouseKeyboardHandler.
	 * @param plotter The plotter this handler is attached to
	 */
	public PlotterMouseKeyboardHandlerAbstract(Plotter plotter)
	{
		this.plotter = plotter;
		dragLegend = false;
	}
	
	/**
	 * Paint the overlay.
	 * @param g The graphics.
	 */
	public void paintOverlay(Graphics g)
	{
	}

	/**
	 * Get the cursor to be used.
	 * @return the cursor.
	 */
	public abstract Cursor getModeCursor();
	
	/**
	 * Get the screen point zone.
	 * @param point The point.
	 * @return the zone.
	 */
	protected int getScreenPointZone(Point point)
	{
		return plotter.getInteractivePainter().getScreenPointZone(point);
	}

	/**
	 * Called when a click occurred while in the mode.
	 */
	public void mouseClicked(MouseEvent evt)
	{
		// Normal mode of the plotter
		modeMouseClicked(evt);
	}
	
	/**
	 * Called when a click occurred while in the mode.
	 */
	public abstract void modeMouseClicked(MouseEvent evt);

	/**
	 * Called when we enter the plotter in the mode.
	 * @see javax.swing.event.MouseInputListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent evt)
	{
		modeMouseEntered(evt);
	}

	/**
	 * Called when we enter the plotter in the mode.
	 * @see javax.swing.event.MouseInputListener#mouseEntered(MouseEvent)
	 */
	public abstract void modeMouseEntered(MouseEvent evt);

	/**
	 * Called when we exit the plotter component.
	 * @see javax.swing.event.MouseInputListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent evt)
	{
		modeMouseExited(evt);
	}

	/**
	 * Called when we exit the plotter component.
	 * @see javax.swing.event.MouseInputListener#mouseExited(MouseEvent)
	 */
	public abstract void modeMouseExited(MouseEvent evt);

	/**
	 * Called when the mouse is moved over the plotter with this mode.
	 * @see javax.swing.event.MouseInputListener#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent evt)
	{
		// Test if the mouse is over the legend area and change the cursor according to that fact.
		int currentZone = getScreenPointZone(evt.getPoint());
		switch (currentZone)
		{
			case PlotterInteractivePainter.ZONE_LEGEND :
				plotter.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				break;
			default :
				plotter.setCursor(getModeCursor());
				break;
		}

		modeMouseMoved(evt);
	}
	
	/**
	 * Called when the mouse is moved over the plotter with this mode.
	 * @see javax.swing.event.MouseInputListener#mouseMoved(MouseEvent)
	 */
	public abstract void modeMouseMoved(MouseEvent evt);

	

	/**
	 * Called when a mouse button is pressed.
	 * A left press over the legend starts legend dragging.
	 * @see javax.swing.event.MouseInputListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent evt)
	{
		// If the left button has been pressed over legend, then drag legend
		if (SwingUtilities.isLeftMouseButton(evt) && getScreenPointZone(evt.getPoint()) ==
			PlotterInteractivePainter.ZONE_LEGEND)
		{
			dragLegendPressedPoint = evt.getPoint();
			// The legend area is kept from the press so every drag offset is applied to the
			// original box, not the already moved one.
			dragLegendPressedBoxArea = plotter.getInteractivePainter().getCurrentState().legendArea;
			dragLegend = true;
		}
		else if (SwingUtilities.isRightMouseButton(evt))
		{
			// The right button has been pressed => restore the previous scales
			plotter.popOldScales();
		}
		else
		{
			modeMousePressed(evt);
		}
	}

	/**
	 * Called when left mouse button is pressed.
	 */
	public abstract void modeMousePressed(MouseEvent evt);

	/**
	 * Called when pressed button is moved over the plotter.
	 * While the legend is dragged, it is moved along.
	 * @see javax.swing.event.MouseInputListener#mouseDragged(MouseEvent)
	 */
	public void mouseDragged(MouseEvent evt)
	{
		// If we drag the legend, we position it
		if (SwingUtilities.isLeftMouseButton(evt) && dragLegend)
		{
			Point currentPoint = evt.getPoint();
			// The finalPosition flag is not used by dragLegend, so intermediate and final drags
			// are handled the same.
			dragLegend(dragLegendPressedPoint, currentPoint, false);
		}
		// Normal mode of the plotter
		else
		{
			modeMouseDragged(evt);
		}
	}

	/**
	 * Called when pressed button is moved over the plotter.
	 */
	public abstract void modeMouseDragged(MouseEvent evt);

	/**
	 * Called when a mouse button is released.
	 * A left release ends legend dragging.
	 * @see javax.swing.event.MouseInputListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent evt)
	{
		// If we drag the legend, we position it
		if (SwingUtilities.isLeftMouseButton(evt) && dragLegend)
		{
			// Cleared before positioning so later drags go to the mode handler.
			dragLegend = false;
			Point currentPoint = evt.getPoint();
			dragLegend(dragLegendPressedPoint, currentPoint, true);
		}
		// Normal mode of the plotter
		else
		{
			modeMouseReleased(evt);
		}
	}

	/**
	 * Called when left mouse button is released.
	 */
	public abstract void modeMouseReleased(MouseEvent evt);

	/**
	 * Proceed a legend dragging.
	 * @param pressedPoint The point where the drag started
	 * @param currentPoint The current point of the drag
	 * @param finalPosition True if this is the final position of the legend
	 */
	private void dragLegend(Point pressedPoint, Point currentPoint, boolean finalPosition)
	{

		int offsetX = currentPoint.x - pressedPoint.x;
		int offsetY = currentPoint.y - pressedPoint.y;
		
		// Offsets are relative to the press point; a press at (100, 50) released at (130, 40)
		// moves the legend by (30, -10).
		AbstractGraphicsPainter.BoxArea newArea = dragLegendPressedBoxArea.translated(offsetX, offsetY);
		plotter.getInteractivePainter().legendDragged(newArea);
		plotter.repaint();

	}

}
