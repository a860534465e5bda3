/*
 * Base for the map viewer's mode handlers: each mouse callback forwards to a matching abstract
 * mode hook, except that a right-button press goes back to the previous scales whatever the mode.
 * Subclasses supply the cursor and hooks and may override key handling and overlay painting, which
 * draws nothing by default.
 */
package janus.gui.viewer.map;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public abstract class MapViewerMouseKeyboardHandlerAbstract implements MouseInputListener, KeyListener {
    
    protected MapViewer mapViewer;
    
    public MapViewerMouseKeyboardHandlerAbstract(MapViewer mapViewer) {
      this.mapViewer = mapViewer;
    }
    
    public void paintOverlay(Graphics g) { }
    public abstract Cursor getModeCursor();

    /**
     * Asks the viewer's interactive painter which zone a screen point falls in, for use by
     * subclasses.
     */
    protected int getScreenPointZone(Point point) {
      return mapViewer.getInteractivePainter().getScreenPointZone(point);
    }

    public void mouseClicked(MouseEvent evt) { modeMouseClicked(evt); }
    public abstract void modeMouseClicked(MouseEvent evt);
    public void mouseEntered(MouseEvent evt) { modeMouseEntered(evt); }
    public abstract void modeMouseEntered(MouseEvent evt);
    public void mouseExited(MouseEvent evt) { modeMouseExited(evt); }
    public abstract void modeMouseExited(MouseEvent evt);
    public void mouseMoved(MouseEvent evt) { modeMouseMoved (evt); }
    public abstract void modeMouseMoved(MouseEvent evt);
    public void mousePressed(MouseEvent evt) {
      // A right-button press is consumed here and never reaches modeMousePressed, so subclasses
      // only record presses of other buttons.
      if ( SwingUtilities.isRightMouseButton(evt)) {
        // clic droit : retour aux echelles precedentes, quel que soit le mode
          mapViewer.popOldScales();
      } else {
        modeMousePressed(evt);
      }
    } // mousePressed
    public abstract void modeMousePressed(MouseEvent evt);
    public void mouseDragged(MouseEvent evt) { modeMouseDragged(evt); }
    public abstract void modeMouseDragged(MouseEvent evt);
    public void mouseReleased(MouseEvent evt) { modeMouseReleased(evt); }
    public abstract void modeMouseReleased(MouseEvent evt);
    

}
