/*
 * Receives every mouse and key event of the map viewer and forwards it to one of two mode
 * handlers, zoom or move, chosen by the current mode. Pressing M or Z switches the mode; a switch
 * sets the viewer cursor from the new handler and fires a "currentMode" property change to
 * registered listeners. Overlay painting is also delegated to the active handler, so what is drawn
 * over the map depends on the mode.
 */
package janus.gui.viewer.map;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.MouseInputListener;

import org.apache.log4j.Logger;
import org.brametro.tools.Java14Helper;

public class MapViewerMouseKeyboardHandler
  implements MouseInputListener, KeyListener 
{
  private static final Logger   logger          = Logger.getLogger(MapViewerMouseKeyboardHandler.class);

  public static final int       MODE_ZOOM       = 1;
  public static final int       MODE_MOVE       = 2;
  
  /**
   * Holds the mode before the latest change; it is the old value sent with the property change
   * event.
   */
  private int                   previousMode;
  private int                   currentMode;
  private MapViewerMouseKeyboardHandlerAbstract         moveHandler;
  private MapViewerMouseKeyboardHandlerAbstract         zoomHandler;
  
  private MapViewer             mapViewer;
  private MapViewerMouseKeyboardHandlerAbstract         currentHandler;
  
  /**
   * Created lazily by getPropertyChange on first use, so the listener methods and setCurrentMode
   * never see it null.
   */
  protected transient PropertyChangeSupport propertyChange;
  
  public MapViewerMouseKeyboardHandler(MapViewer mapViewer) {
    this.mapViewer = mapViewer;
    zoomHandler = new MapViewerMouseKeyboardHandlerZoom(mapViewer);
    moveHandler = new MapViewerMouseKeyboardHandlerMove(mapViewer);
    previousMode = MODE_ZOOM; 
    // currentMode is still 0 here, which equals neither constant, so this call passes the
    // same-mode guard and installs the zoom handler and cursor.
    setCurrentMode(MODE_ZOOM);
  } 
  
  protected PropertyChangeSupport getPropertyChange() {
    if (propertyChange == null) {
      propertyChange = new PropertyChangeSupport(this);
    }
    return propertyChange;
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    getPropertyChange().addPropertyChangeListener(listener);
  }

  public synchronized void addPropertyChangeListener(String propertyName,
                                                     PropertyChangeListener listener) {
    getPropertyChange().addPropertyChangeListener(propertyName, listener);
  }

  public synchronized boolean hasListeners(String propertyName) {
    return getPropertyChange().hasListeners(propertyName);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    getPropertyChange().removePropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(String propertyName,
                                                        PropertyChangeListener listener) {
    getPropertyChange().removePropertyChangeListener(propertyName, listener);
  }

  public void setCurrentMode(int newCurrentMode) {
    // Setting the mode that is already active does nothing and fires no event.
    if (currentMode == newCurrentMode) { return; }
    switch (newCurrentMode) {
    case MODE_ZOOM: logger.debug("ZOOM"); currentHandler = zoomHandler; break;
    case MODE_MOVE: logger.debug("MOVE"); currentHandler = moveHandler; break;
    // An unknown mode throws before any field or the cursor changes.
    default: throw new RuntimeException("unknown mode : [" + newCurrentMode + "]");
    }
    mapViewer.setCursor(currentHandler.getModeCursor());
    previousMode = currentMode;
    currentMode = newCurrentMode;
    // Fired last, after both fields hold their new values, so listeners that read getCurrentMode
    // see the new mode.
    getPropertyChange().firePropertyChange("currentMode", previousMode, currentMode);
  }
  
  public int getCurrentMode() {
    return currentMode;
  }
  
  public void paintOverlay(Graphics g) {
    currentHandler.paintOverlay(g);
  }
  
  
  /******************************************************
   * Gestion Bindings Clavier
   ******************************************************/
  public void keyPressed(KeyEvent e) {
    switch ( e.getKeyCode() ) {
    case KeyEvent.VK_M:
      setCurrentMode(MODE_MOVE);
      break;
    case KeyEvent.VK_Z:
      setCurrentMode(MODE_ZOOM);
      break;
    default: 
      // Keys other than M and Z go to the active handler, so the mode keys never reach the zoom or
      // move handlers.
      currentHandler.keyPressed(e); 
      break;
    } // switch
  } // keyPressed

  public void keyReleased(KeyEvent e) {
    switch ( e.getKeyCode() ) {
    default: currentHandler.keyReleased(e); break;
    } // switch
  } // keyReleased
  
  public void keyTyped(KeyEvent e) {
    switch ( e.getKeyCode() ) {
    case KeyEvent.VK_M:
      setCurrentMode(MODE_MOVE);
      break;
    case KeyEvent.VK_Z:
      setCurrentMode(MODE_ZOOM);
      break;
    default: 
      currentHandler.keyTyped(e); 
      break;
    } // switch
  } // keyTyped

  
  /******************************************************
   * Gestion Mouse Interactions
   ******************************************************/
  
  public void mouseClicked(MouseEvent e) {
    currentHandler.mouseClicked(e);
  }

  public void mouseDragged(MouseEvent e) {
    currentHandler.mouseDragged(e);
  }

  public void mouseEntered(MouseEvent e) {
    // Entering the viewer calls the focus-request helper on it before delegating; this is the one
    // callback here that acts on the viewer as well as forwarding.
    Java14Helper.Component_requestFocusInWindow(mapViewer);
    currentHandler.mouseEntered(e);
  }
  
  public void mouseExited(MouseEvent e) {
    currentHandler.mouseExited(e);
  }
  
  public void mouseMoved(MouseEvent e) {
    currentHandler.mouseMoved(e);
  }
  
  public void mousePressed(MouseEvent e) {
    currentHandler.mousePressed(e);
  }
  
  public void mouseReleased(MouseEvent e) {
    currentHandler.mouseReleased(e);
  }
}
