package janus.gui.viewer.map;

import janus.gui.viewer.plot.DoublePoint;
import janus.math.units.ValueRange;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Zoom mode: dragging with the left button draws a zoom box, arrow keys widen or narrow one edge
 * of the visible range, and backspace restores automatic ranges.
 */
public class MapViewerMouseKeyboardHandlerZoom extends MapViewerMouseKeyboardHandlerAbstract {
	/**
	 * Both box sides must exceed 10 pixels, so a 10 x 50 drag counts as a click.
	 */
	private static final int ZOOM_MIN_BOX_SIZE = 10;
	private boolean hasFocusAtMousePressed;
	private Point pressedPoint;
	private Point currentPoint;

	public MapViewerMouseKeyboardHandlerZoom(MapViewer plotter) {
		super(plotter);
	}

	public Cursor getModeCursor() {
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * This method is called when one of the key is pressed. It handle all key stroke pressed when the Plotter has the focus. for the Zoom Mode :
	 * <ul>
	 * <li>LEFT/UP/RIGHT/DOWN => Zoom Out in the specified direction</li>
	 * <li>BACKSPACE => Auto Range</li>
	 * </ul>
	 * @param e KeyEvent
	 */
	public void keyPressed(KeyEvent e) {
		double extendProportion = -0.15;
		boolean smallIncrement = (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
		// Both halves test CTRL, so this is true whenever Ctrl is held; Ctrl takes precedence over
		// Shift.
		boolean microIncrement = ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0 && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0);
		if (microIncrement)
			extendProportion = -0.001;
		else if (smallIncrement)
			extendProportion = -0.01;
		boolean inverse = (e.getModifiers() & KeyEvent.ALT_MASK) != 0;
		// Default steps are -0.15, Shift -0.01, Ctrl -0.001; Alt flips the sign, e.g. Alt+Shift
		// gives 0.01.
		if (inverse)
			extendProportion = -extendProportion;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_BACK_SPACE:
				mapViewer.autoRanges();
				break;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_NUMPAD4:
				mapViewer.extendMinXScale(extendProportion);
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_NUMPAD8:
				mapViewer.extendMaxYScale(extendProportion);
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_NUMPAD6:
				mapViewer.extendMaxXScale(extendProportion);
				break;
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_NUMPAD2:
				mapViewer.extendMinYScale(extendProportion);
				break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void modeMouseClicked(MouseEvent e) {
	}

	/**
	 * Erases the previous zoom box and draws it again up to the current mouse position.
	 * @param evt MouseEvent
	 */
	public void modeMouseDragged(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// The first call draws over the previous box to erase it before currentPoint moves;
			// the same call then draws the new box.
			mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), mapViewer.getBackground(), pressedPoint, currentPoint);
			currentPoint = evt.getPoint();
			mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), mapViewer.getBackground(), pressedPoint, currentPoint);
		}
	}

	public void modeMouseEntered(MouseEvent e) {
	}

	public void modeMouseExited(MouseEvent e) {
	}

	public void modeMouseMoved(MouseEvent e) {
	}

	public void modeMousePressed(MouseEvent evt) {
		// Focus is sampled at press time because the press itself may give the viewer focus; only
		// a click on an already focused viewer counts.
		hasFocusAtMousePressed = mapViewer.hasFocus();
		if (SwingUtilities.isLeftMouseButton(evt)) {
			pressedPoint = evt.getPoint();
			currentPoint = evt.getPoint();
		}
	}

	/**
	 * Zooms on the dragged box if it is large enough, otherwise erases it and treats the release as a click.
	 * @param evt MouseEvent
	 */
	public void modeMouseReleased(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// pressedPoint and currentPoint are set only by a left press, so a release without one
			// gives a NullPointerException.
			if (Math.abs(pressedPoint.x - currentPoint.x) > ZOOM_MIN_BOX_SIZE && Math.abs(pressedPoint.y - currentPoint.y) > ZOOM_MIN_BOX_SIZE) {
				plotterZoomBox(pressedPoint, currentPoint);
			} else {
				// Draws over the last box once more to erase it, as no zoom follows.
				mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), mapViewer.getBackground(), pressedPoint, currentPoint);
				if (hasFocusAtMousePressed) {
					mapViewer.onMouseClic(currentPoint);
				}
			}
		}
	}

	/**
	 * Permet de zoomer sur une zone délimitée par 2 points donnés en coordonnées <b>écran</b>.
	 * @param p1 Point
	 * @param p2 Point
	 */
	private void plotterZoomBox(Point p1, Point p2) {
		// Definition des X et Y du NW SE
		Graphics2D g = (Graphics2D) mapViewer.getGraphics();
		// Screen y grows downward, so min takes the larger y (bottom-left corner) and max the
		// smaller y (top-right), giving ascending scale values when y points up.
		Point min = new Point(p1.x < p2.x ? p1.x : p2.x, p1.y > p2.y ? p1.y : p2.y);
		Point max = new Point(p1.x > p2.x ? p1.x : p2.x, p1.y < p2.y ? p1.y : p2.y);

		// Calcul de la zone de dessin
		Dimension dim = mapViewer.getSize();
		Insets insets = mapViewer.getInsets();
		// The width and height subtract 1, e.g. a 400 x 300 viewer with 10-pixel insets gives a
		// 379 x 279 area starting at (10,10).
		Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1,
				dim.height - insets.bottom - insets.top - 1);

		// Transformation en coord. Scales
		DoublePoint dpMin = mapViewer.getInteractivePainter().convertScreenPointToScale(g, drawingArea, min);
		DoublePoint dpMax = mapViewer.getInteractivePainter().convertScreenPointToScale(g, drawingArea, max);
		// The ranges change only if both corners convert; otherwise the box is left drawn and
		// nothing zooms.
		if (dpMin != null && dpMax != null) {
			ValueRange newXRange = new ValueRange(dpMin.x, dpMax.x);
			ValueRange newYRange = new ValueRange(dpMin.y, dpMax.y);
			mapViewer.setXYRanges(newXRange, newYRange, true);
		}
		g.dispose();
	}
}
