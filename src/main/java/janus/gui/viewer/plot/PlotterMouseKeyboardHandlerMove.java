/*
 * Pans the plot's visible X and Y ranges in move mode, using arrow or numpad keys or a drag with
 * the left mouse button. A left press records the press point and the ranges in effect at that
 * moment. Each drag event then recomputes both ranges from those recorded ranges and the total
 * pixel offset since the press, so movement is measured from the press rather than added up step
 * by step. Only the release saves the pre-drag ranges to the plotter's history, once per drag, and
 * only if a drag actually happened.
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

public class PlotterMouseKeyboardHandlerMove extends PlotterMouseKeyboardHandlerAbstract {
	
	/**
	 * Set by any left drag and cleared on release; a press and release with no motion leaves it
	 * false, so that release changes nothing.
	 */
	private boolean dragging = false;
	private Point pressedPoint;
	private ValueRange pressedXRange;
	private ValueRange pressedYRange;
		
	public PlotterMouseKeyboardHandlerMove(Plotter plotter) {
		super(plotter);
	}
	
	public Cursor getModeCursor() {
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}
	
	public void keyPressed(KeyEvent e) {
		// Fraction of the range scrolled per key press; Ctrl takes precedence over Shift, so
		// Ctrl+Shift gives 0.001.
		double scrollProportion = 0.33;
		
		boolean smallIncrement = (e.getModifiers() & InputEvent.SHIFT_MASK)!=0;
		boolean microIncrement = (e.getModifiers() & InputEvent.CTRL_MASK)!=0 && (e.getModifiers() & InputEvent.CTRL_MASK)!=0;

		if (microIncrement)
			scrollProportion = 0.001;
		else if (smallIncrement)
			scrollProportion = 0.01;

		switch (e.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
			plotter.autoRanges();
			break;
		case KeyEvent.VK_RIGHT: 	
		case KeyEvent.VK_NUMPAD6:
			plotter.scrollXScale(scrollProportion);
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_NUMPAD4:
			plotter.scrollXScale(-scrollProportion);
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_NUMPAD8:
			plotter.scrollYScale(scrollProportion);
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_NUMPAD2:
			plotter.scrollYScale(-scrollProportion);
			break;
		default: break;
		}		
	}
 
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
	public void modeMouseClicked(MouseEvent evt) { }
	public void modeMouseEntered(MouseEvent evt) { }
	public void modeMouseExited(MouseEvent evt) { }
	public void modeMouseMoved(MouseEvent e) { }
	public void modeMousePressed(MouseEvent evt) { 
		if (SwingUtilities.isLeftMouseButton(evt)) { // this mode uses a single button (left) in the UI
			pressedPoint = evt.getPoint();
			pressedXRange = plotter.getPlotterParameters().getXRange();
			pressedYRange = plotter.getPlotterParameters().getYRange();
		}
	}
	public void modeMouseDragged(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) { // this mode uses a single button (left) in the UI
			dragging = true;
			Point currentPoint = evt.getPoint();
			plotterMouseDrag(pressedPoint, currentPoint, false);
		}
	}
	public void modeMouseReleased(MouseEvent evt) { 
		if (SwingUtilities.isLeftMouseButton(evt) && dragging) { // this mode uses a single button (left) in the UI
			dragging = false;
			Point currentPoint = evt.getPoint();
			plotterMouseDrag(pressedPoint, currentPoint, true);
		}
	}

	private void plotterMouseDrag(Point pressedPoint, Point currentPoint, boolean pushPressedRanges) {
		Graphics2D g = (Graphics2D)plotter.getGraphics();
		Dimension dim = plotter.getSize();
		Insets insets = plotter.getInsets();
		// Area inside the insets, one pixel narrower and shorter than the trimmed size; e.g. a
		// 500x300 plotter with 10-pixel insets gives a 479x279 rectangle at (10,10).
		Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width-insets.right - insets.left-1, dim.height-insets.bottom - insets.top-1); 

		Dimension plotAreaDimension = plotter.getInteractivePainter().getPlotAreaDimension(g, drawingArea);
		// Offsets are taken from the press point, not from the previous drag event.
		double xPixel = currentPoint.getX() - pressedPoint.getX();
		double yPixel = currentPoint.getY() - pressedPoint.getY();
		// Y-INVERSION	
		double xProp = - xPixel / plotAreaDimension.width;
		// X is negated so that dragging right shows lower values, while Y keeps its sign because
		// screen Y grows downward; e.g. a 100-pixel drag right over a 400-pixel-wide plot area
		// gives xProp = -100/400 = -0.25.
		double yProp = yPixel / plotAreaDimension.height;
				
		// On release only, the ranges captured at press are saved before the final ranges are set,
		// so one whole drag yields one history entry.
		if (pushPressedRanges)
			plotter.pushOldRanges(pressedXRange, pressedYRange);
		// Both new ranges are derived from the press-time ranges, and the false argument keeps
		// intermediate drag positions out of the history, unlike the zoom handler, which passes
		// true.
		plotter.setXYRanges(janus.view.plot.Scale.scroll(plotter.getXScaleType(), pressedXRange, xProp), janus.view.plot.Scale.scroll(plotter.getYScaleType(), pressedYRange, yProp), false);
	}
}
