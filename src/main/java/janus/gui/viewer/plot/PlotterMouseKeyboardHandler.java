package janus.gui.viewer.plot;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.MouseInputListener;

import org.apache.log4j.Logger;
import org.brametro.tools.Java14Helper;

/**
 * This class gather mouse and keyboard listeners required by the plotter. Each class is responsible
 * for a particular Mode (Zoom, Move ...). Each mode has its own peculiar implementation of the mouse
 * and keyboard handlers.
 * The purpose of this class is to set those different modes.
 */
public class PlotterMouseKeyboardHandler implements MouseInputListener, KeyListener
{
	/**
	 * The informational for the class.
	 */
	private final static Logger logger = Logger.getLogger(PlotterMouseKeyboardHandler.class);
	
	/**
	 * Zoom mode identifier. It enables to zoom the plot with the mouse.
	 */
	public final static int MODE_ZOOM = 1;
	
	/**
	 * Move mode identifier. It enables to move the scales with the mouse.
	 */
	public final static int MODE_MOVE = 2;

	/**
	 * Crosshair mode identifier. It enables a cross hair pointer with mouse.
	 */
	public final static int MODE_CROSSHAIR = 3;
	
	/**
	 * The previous plotter mode. This is used to fire change property.
	 */
	private int previousMode;

	/**
	 * The current plotter mode among zoom/move/etc.
	 */
	private int currentMode;

	/**
	 * The Handler for Move Mode.
	 */
	private PlotterMouseKeyboardHandlerAbstract moveHandler;

	/**
	 * The Handler for Zoom Mode.
	 */
	private PlotterMouseKeyboardHandlerAbstract zoomHandler;
	
	/**
	 * The handler for crosshair mode.
	 */
	private PlotterMouseKeyboardHandlerAbstract crossHairHandler;
	
	/**
	 * The plotter the handlers are attached to.
	 */
	private Plotter plotter;
	
	/**
	 * The current mouse handler and keyboard handler.
	 */
	private PlotterMouseKeyboardHandlerAbstract currentHandler;

	/**
	 * The property change support that may fire change on property.
	 */
	protected transient PropertyChangeSupport propertyChange;

	/**
	 * Creates a new handler for a plotter, starting in zoom mode.
	 */
	public PlotterMouseKeyboardHandler(Plotter plotter)
	{
		super();
		
		this.plotter = plotter;

		zoomHandler = new PlotterMouseKeyboardHandlerZoom(plotter);
		moveHandler = new PlotterMouseKeyboardHandlerMove(plotter);
		crossHairHandler = new PlotterMouseKeyboardHandlerCrossHair(plotter);

		// Set before the first mode change so the first event reports a move from zoom to zoom.
		previousMode = MODE_ZOOM;
		setCurrentMode(MODE_ZOOM);
	}
	
	/**
	 * Get the property change support. If this does not exists, it will be created.
	 * @return The property change support.
	 */
	protected PropertyChangeSupport getPropertyChange()
	{
		if (propertyChange == null)
		{
			propertyChange = new PropertyChangeSupport(this);
		}
		return propertyChange;
	}

	/**
	 * Add a new property change listener.
	 * @param listener The listener
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().addPropertyChangeListener(listener);
	}

	/**
	 * Add a new property change listener.
	 * @param propertyName The property name, if any
	 * @param listener The listener
	 */
	public synchronized void addPropertyChangeListener(
		String propertyName,
		PropertyChangeListener listener)
	{
		getPropertyChange().addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Tells if there is any property change listener.
	 * @param propertyName The property name, if any
	 * @return True if there is a listener
	 */
	public synchronized boolean hasListeners(String propertyName)
	{
		return getPropertyChange().hasListeners(propertyName);
	}

	/**
	 * Remove a property change listener.
	 * @param listener The listener
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().removePropertyChangeListener(listener);
	}

	/**
	 * Remove a property change listener.
	 * @param propertyName The property name, if any
	 * @param listener The listener
	 */
	public synchronized void removePropertyChangeListener(
		String propertyName,
		PropertyChangeListener listener)
	{
		getPropertyChange().removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Set the current plotter mode to zoom/move/etc. If the mode
	 * has changed, then it fires a property change event.
	 * @param newCurrentMode The new current mode
	 */
	public void setCurrentMode(int newCurrentMode)
	{
		// An unchanged mode returns early, so no cursor change and no event happen.
		if (currentMode == newCurrentMode) return;
		
		switch (newCurrentMode)
		{
			case MODE_ZOOM :
			{
				logger.debug("ZOOM");
				currentHandler = zoomHandler;
				break;
			}
			case MODE_MOVE :
			{
				logger.debug("MOVE");
				currentHandler = moveHandler;
				break;
			}
			case MODE_CROSSHAIR :
			{
				logger.debug("CROSSHAIR");
				currentHandler = crossHairHandler;
				break;
			}
			default :
				throw new RuntimeException("unknown mode : [" + newCurrentMode + "]");
		}

		// The cursor is switched before the fields change, so a listener already sees the new
		// cursor.
		plotter.setCursor(currentHandler.getModeCursor());
		previousMode = currentMode;
		currentMode = newCurrentMode;
		// PropertyChangeSupport fires nothing when old and new values are equal.
		getPropertyChange().firePropertyChange("currentMode", previousMode, currentMode);
	}

	/**
	 * Get the current plotter mode.
	 *
	 * @return zoom/move or other
	 */
	public int getCurrentMode()
	{
		return currentMode;
	}

	/**
	 * Paint the overlay.
	 * @param g The graphics
	 */
	public void paintOverlay(Graphics g)
	{
		currentHandler.paintOverlay(g);
	}
	
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			// C, M and Z switch modes and are not passed to the current handler; all other keys
			// are.
			case KeyEvent.VK_C :
				setCurrentMode(MODE_CROSSHAIR);
				break;
	
			case KeyEvent.VK_M :
				setCurrentMode(MODE_MOVE);
				break;
	
			case KeyEvent.VK_Z :
				setCurrentMode(MODE_ZOOM);
				break;
	
			default :
				currentHandler.keyPressed(e);
				break;
		}
	}
	public void keyReleased(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			default :
				currentHandler.keyReleased(e);
				break;
		}
	}
	public void keyTyped(KeyEvent e)
	{
		// Key codes are normally VK_UNDEFINED in keyTyped, so these cases usually fall to the
		// default branch.
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_C :
				setCurrentMode(MODE_CROSSHAIR);
				break;
			case KeyEvent.VK_M :
				setCurrentMode(MODE_MOVE);
				break;
			case KeyEvent.VK_Z :
				setCurrentMode(MODE_ZOOM);
				break;
			default :
				currentHandler.keyTyped(e);
				break;
		}
	}
	public void mouseClicked(MouseEvent e)
	{
		currentHandler.mouseClicked(e);
	}
	public void mouseDragged(MouseEvent e)
	{
		currentHandler.mouseDragged(e);
	}
	public void mouseEntered(MouseEvent e)
	{
		// Focus is requested on entering so the mode keys reach this listener without a click
		// first.
		Java14Helper.Component_requestFocusInWindow(plotter);
		currentHandler.mouseEntered(e);
	}
	public void mouseExited(MouseEvent e)
	{
		currentHandler.mouseExited(e);
	}
	public void mouseMoved(MouseEvent e)
	{
		currentHandler.mouseMoved(e);
	}
	public void mousePressed(MouseEvent e)
	{
		currentHandler.mousePressed(e);
	}
	public void mouseReleased(MouseEvent e)
	{
		currentHandler.mouseReleased(e);
	}
	
}
