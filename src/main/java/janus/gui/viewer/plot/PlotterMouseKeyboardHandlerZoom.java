/*
 * Zooms the plot in zoom mode: arrow or numpad keys move one edge of the X or Y range, and a
 * left-button drag draws a rubber-band box whose area becomes the new visible ranges. A press
 * records the start point and whether the plotter had focus. Each drag erases the previous box by
 * drawing it again and then draws the new one. On release, a large enough box is applied; a
 * smaller one is erased and the gesture is treated as a click. Zooming by box always saves the
 * previous ranges in the plotter's history.
 */
package janus.gui.viewer.plot;

import janus.math.units.ValueRange;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class PlotterMouseKeyboardHandlerZoom extends PlotterMouseKeyboardHandlerAbstract {
	/**
	 * Minimum box side in pixels; both width and height must exceed it, so a 50x5 drag counts as a
	 * click.
	 */
	private static final int ZOOM_MIN_BOX_SIZE = 10;
	
	/**
	 * Read at press; a short click is forwarded to onMouseClic only if the plotter already had
	 * focus at that point.
	 */
	private boolean plotterHasFocusAtMousePressed;
	private Point pressedPoint;
	private Point currentPoint;
	

	public PlotterMouseKeyboardHandlerZoom(Plotter plotter) {
		super(plotter);
	}

	public Cursor getModeCursor() {
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}
	
	public void keyPressed(KeyEvent e) {
		// Negative by default, with Ctrl taking precedence over Shift for the size of the step,
		// and Alt flips the sign; e.g. Alt+Shift gives +0.01.
		double extendProportion = -0.15;

		boolean smallIncrement = (e.getModifiers() & InputEvent.SHIFT_MASK)!=0;
		boolean microIncrement = (e.getModifiers() & InputEvent.CTRL_MASK)!=0 && (e.getModifiers() & InputEvent.CTRL_MASK)!=0;

		if (microIncrement)
			extendProportion = -0.001;
		else if (smallIncrement)
			extendProportion = -0.01;

		boolean inverse = (e.getModifiers() & InputEvent.ALT_MASK)!=0;
		
		if (inverse)
			extendProportion = - extendProportion;
		

		
		// Each direction key moves only one edge: right and left move the X maximum and minimum,
		// up and down move the Y maximum and minimum, and Backspace restores automatic ranges.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
			plotter.autoRanges();
			break;
		case KeyEvent.VK_RIGHT: 	
		case KeyEvent.VK_NUMPAD6:
			plotter.extendMaxXScale(extendProportion);
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_NUMPAD4:
			plotter.extendMinXScale(extendProportion);
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_NUMPAD8:
			plotter.extendMaxYScale(extendProportion);
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_NUMPAD2:
			plotter.extendMinYScale(extendProportion);
			break;
		default: break;
		}
	}

	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
	public void modeMouseClicked(MouseEvent e) { }
	public void modeMouseDragged(MouseEvent evt) { 
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// Drawing the previous box again erases it, the same effect the release path relies
			// on; only then is the point updated and the new box drawn.
			plotter.getInteractivePainter().drawZoomBox(plotter.getGraphics(), plotter.getBackground(), pressedPoint, currentPoint);
			currentPoint = evt.getPoint();
			plotter.getInteractivePainter().drawZoomBox(plotter.getGraphics(), plotter.getBackground(), pressedPoint, currentPoint);
		}
	}
	public void modeMouseEntered(MouseEvent e) { }
	public void modeMouseExited(MouseEvent e) { }
	public void modeMouseMoved(MouseEvent e) { }
	public void modeMousePressed(MouseEvent evt) { 
		plotterHasFocusAtMousePressed = plotter.hasFocus();

		if (SwingUtilities.isLeftMouseButton(evt)) {
			pressedPoint = evt.getPoint();
			currentPoint = evt.getPoint();
		}
	}
	public void modeMouseReleased(MouseEvent evt) { 
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// Both sides must exceed the threshold; otherwise the box is erased and the release
			// may become a click.
			if (Math.abs(pressedPoint.x - currentPoint.x) > ZOOM_MIN_BOX_SIZE && Math.abs(pressedPoint.y - currentPoint.y) > ZOOM_MIN_BOX_SIZE) {
				plotterZoomBox(pressedPoint, currentPoint);
			} else {
				/* erase the last zoom box ! */
				plotter.getInteractivePainter().drawZoomBox(plotter.getGraphics(), plotter.getBackground(), pressedPoint, currentPoint);
				
				if (plotterHasFocusAtMousePressed) 
					plotter.onMouseClic(currentPoint);
			}
		}
	}
	
	private void plotterZoomBox(Point p1, Point p2) {
		Graphics2D g = (Graphics2D)plotter.getGraphics();
		
		// Screen Y grows downward, so min takes the smaller X with the larger Y and max the larger
		// X with the smaller Y; e.g. a drag from (40,80) to (120,200) gives min (40,200) and max
		// (120,80).
		Point min = new Point(p1.x < p2.x ? p1.x : p2.x, p1.y > p2.y ? p1.y : p2.y);
		Point max = new Point(p1.x > p2.x ? p1.x : p2.x, p1.y < p2.y ? p1.y : p2.y); 

		Dimension dim = plotter.getSize();
		Insets insets = plotter.getInsets();
		Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width-insets.right - insets.left-1, dim.height-insets.bottom - insets.top-1); 

		DoublePoint dpMin = plotter.getInteractivePainter().convertScreenPointToScale(g, drawingArea, min);
		DoublePoint dpMax = plotter.getInteractivePainter().convertScreenPointToScale(g, drawingArea, max);
		// If either corner converts to null, the ranges are left unchanged.
		if (dpMin != null && dpMax != null) {
			ValueRange newXRange = new ValueRange(dpMin.x, dpMax.x);
			ValueRange newYRange = new ValueRange(dpMin.y, dpMax.y);
			plotter.setXYRanges(newXRange, newYRange, true); // mode zoom => always push previous ranges
		}
		// Releases the graphics context obtained at the start of the method.
		g.dispose();
	}
}
