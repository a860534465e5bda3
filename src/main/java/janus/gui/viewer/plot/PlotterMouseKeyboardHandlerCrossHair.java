/*
 * Crosshair mode: as the mouse moves, lines are drawn across the plot area through the pointer in
 * XOR mode, and key events are ignored. Each redraw first repeats the drawing at lastPoint, which
 * erases it, then draws at the new point. Leaving the component only erases. paintOverlay draws at
 * lastPoint again after the plotter repaints.
 */
package janus.gui.viewer.plot;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * A simple crosshair mode.
 */
public class PlotterMouseKeyboardHandlerCrossHair extends PlotterMouseKeyboardHandlerAbstract
{
	private final static Logger logger = Logger.getLogger(PlotterMouseKeyboardHandlerCrossHair.class);
	/**
	 * Point where a crosshair is on screen now, or null when none is; erasing it needs this point.
	 */
	private Point lastPoint = null;

	/**
	 * Create a new instance of the crosshair mode.
	 * @param plotter The plotter
	 */
	public PlotterMouseKeyboardHandlerCrossHair(Plotter plotter)
	{
		super(plotter);
	}

	/**
	 * Change cursor to crosshair.
	 * @see janus.gui.viewer.plot.PlotterMouseKeyboardHandlerAbstract#getModeCursor()
	 */
	public Cursor getModeCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}	 
    
    /**
     * Nothing
     */
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Nothing
     */
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Nothing
     */
    public void keyTyped(KeyEvent e)
    {
    }

	public void modeMouseClicked(MouseEvent evt)
	{
	}

	public void modeMouseDragged(MouseEvent e)
	{
	}

	public void modeMouseEntered(MouseEvent evt)
	{
	}

	public void modeMouseExited(MouseEvent e)
	{
		// A null point erases the current crosshair and draws no new one, so none is left after
		// the mouse exits.
		draw(null);
	}

	public void modeMouseMoved(MouseEvent e)
	{
		draw(e.getPoint());
	}

	public void modeMousePressed(MouseEvent e)
	{
	}
	
	public void modeMouseReleased(MouseEvent e)
	{
	}

	
	public void paintOverlay(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;

		Dimension dim = plotter.getSize();
		Insets insets = plotter.getInsets();
		// Computed the same way as in draw, so the crosshair lands where it did before the
		// repaint.
		Rectangle drawingArea = new Rectangle(
			insets.left,
			insets.top,
			dim.width - insets.right - insets.left - 1,
			dim.height - insets.bottom - insets.top - 1);

		if (lastPoint != null)
		{
			logger.debug("redraw " + lastPoint);
			// The repaint has already wiped the old crosshair, so this restores it rather than
			// erasing it.
			plotter.getInteractivePainter().drawCrossHair(g2d, drawingArea, plotter.getBackground(), lastPoint);
		}
	}
	
	/**
	 * Erase the previous cross hair (XOR) and draw the new one, if any.
	 * @param p The new point, or null to only erase
	 */
	private void draw(Point p)
	{
		Graphics2D g = (Graphics2D)plotter.getGraphics();
		Dimension dim = plotter.getSize();
		Insets insets = plotter.getInsets();
		Rectangle drawingArea = new Rectangle(
			insets.left,
			insets.top,
			dim.width - insets.right - insets.left - 1,
			dim.height - insets.bottom - insets.top - 1);

		if (lastPoint != null)
		{
			logger.debug("draw " + lastPoint);
			// In XOR mode with the same color, drawing again at the same point restores the pixels
			// beneath. This must run before lastPoint is replaced.
			plotter.getInteractivePainter().drawCrossHair(g, drawingArea, plotter.getBackground(), lastPoint);
		}

		lastPoint = p;
		if (lastPoint != null)
		{
			logger.debug("draw " + lastPoint);
			plotter.getInteractivePainter().drawCrossHair(g, drawingArea, plotter.getBackground(), lastPoint);
		}
	}
}
