/*
 * Handles the move mode of the map viewer: arrow and keypad keys scroll the x or y scale by a
 * proportion, Backspace calls autoRanges, and a left-button drag pans the view. During a drag the
 * ranges are recomputed on each event from those saved at the press, and only the release stores
 * the pre-drag ranges in the viewer's history.
 */
package janus.gui.viewer.map;

import janus.math.units.ValueRange;
import janus.view.plot.Scale;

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

public class MapViewerMouseKeyboardHandlerMove
  extends MapViewerMouseKeyboardHandlerAbstract {
  
  /**
   * True from the first left-button drag event until the release; a press and release without
   * dragging leaves it false, so no history entry is added.
   */
  private boolean               dragging        = false;
  private Point                 pressedPoint;
  private ValueRange            pressedXRange;
  private ValueRange            pressedYRange;
  
  public MapViewerMouseKeyboardHandlerMove(MapViewer mapViewer) {
    super(mapViewer);
  }
  
  public Cursor getModeCursor() {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }
  
  /******************************************************
   * Gestion Bindings Clavier
   ******************************************************/
  public void keyPressed(KeyEvent e) {
    // Proportion to scroll: 0.33 by default, 0.01 with Shift, 0.001 with Ctrl, with Ctrl winning
    // when both are held.
    double scrollProportion = 0.33;
    boolean smallIncrement = (e.getModifiers()& InputEvent.SHIFT_MASK) !=0;
    boolean microIncrement = (e.getModifiers()& InputEvent.CTRL_MASK) !=0 && (e.getModifiers() & InputEvent.CTRL_MASK) !=0;
    if (microIncrement) {
      scrollProportion = 0.001;
    } else if (smallIncrement) {
      scrollProportion = 0.01;
    }
    switch (e.getKeyCode()) {
    case KeyEvent.VK_BACK_SPACE: mapViewer.autoRanges(); break;
    case KeyEvent.VK_LEFT:       
    case KeyEvent.VK_NUMPAD4:    mapViewer.scrollXScale(- scrollProportion); break;
    case KeyEvent.VK_UP:         
    case KeyEvent.VK_NUMPAD8:    mapViewer.scrollYScale(+ scrollProportion); break;
    case KeyEvent.VK_RIGHT:      
    case KeyEvent.VK_NUMPAD6:    mapViewer.scrollXScale(+ scrollProportion); break;
    case KeyEvent.VK_DOWN:       
    case KeyEvent.VK_NUMPAD2:    mapViewer.scrollYScale(- scrollProportion); break;
    } // switch
  }
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}
  
  /******************************************************
   * Gestion Mouse Interactions
   ******************************************************/
  public void modeMouseClicked(MouseEvent evt)  {}
  
  public void modeMouseEntered(MouseEvent evt)  {}
  
  public void modeMouseExited(MouseEvent evt)   {}
  public void modeMouseMoved(MouseEvent e)      {}
  
  public void modeMousePressed(MouseEvent evt) {
      if (SwingUtilities.isLeftMouseButton(evt)) {
        // The press point and ranges are the fixed base for the whole drag; a right press never
        // arrives here, so it leaves them untouched.
        pressedPoint = evt.getPoint();
        pressedXRange = mapViewer.getMapViewerParameters().getXRange();
        pressedYRange = mapViewer.getMapViewerParameters().getYRange();
      }
  }
  
  public void modeMouseDragged(MouseEvent evt) {
    if (SwingUtilities.isLeftMouseButton(evt)) {
      dragging = true;
      Point currentPoint = evt.getPoint();
      // Each drag event scrolls from the ranges saved at the press by the total offset, so
      // successive movements are not added on top of one another.
      plotterMouseDrag(pressedPoint, currentPoint, false);
    }
  }
  
  public void modeMouseReleased(MouseEvent evt) {
    if (SwingUtilities.isLeftMouseButton(evt) && dragging) {
      dragging = false;
      Point currentPoint = evt.getPoint();
      plotterMouseDrag(pressedPoint, currentPoint, true);
    }
  }
  
  
  private void plotterMouseDrag(Point pressedPoint, Point currentPoint, boolean pushPressedRanges) {
    Graphics2D g = (Graphics2D) mapViewer.getGraphics();
    Dimension dim = mapViewer.getSize();
    Insets insets = mapViewer.getInsets();
    // The drawing area is the component minus its insets, less one pixel each way; the painter
    // derives the plot area size from it.
    Rectangle drawingArea = new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1, dim.height - insets.bottom - insets.top - 1);    
    Dimension plotAreaDimension = mapViewer.getInteractivePainter().getPlotAreaDimension(g, drawingArea);
    
    double xPixel = currentPoint.getX() - pressedPoint.getX();
    double yPixel = currentPoint.getY() - pressedPoint.getY();
    // Dragging 50 px right over a 500 px wide plot gives xProp -0.1; y keeps its sign because
    // screen y grows downward, so dragging 50 px down over a 250 px height gives 0.2.
    double xProp = - xPixel / (double) plotAreaDimension.width;  // sur les x, on scrolle a contre sens de la souris, d'ou le signe inverse
    double yProp = yPixel / (double) plotAreaDimension.height;
    if (pushPressedRanges) {
      // The ranges from before the drag are pushed before the final ranges are applied, so the
      // history holds the view as it was at the press.
      mapViewer.pushOldRanges(pressedXRange, pressedYRange);
    }
    mapViewer.setXYRanges(Scale.scroll(mapViewer.getXScaleType(), pressedXRange, xProp),
                          Scale.scroll(mapViewer.getYScaleType(), pressedYRange, yProp),
                          false);
  }
}
