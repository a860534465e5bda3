/*
 * Shows and switches the mode of a MapViewerMouseKeyboardHandler through two toggle buttons that
 * share one ButtonGroup, so at most one is selected. A button click writes the new mode into the
 * handler, then refresh reads the mode back and selects the matching button.
 * setMouseKeyboardHandler also listens for the handler's "currentMode" changes, so mode changes
 * made elsewhere move the selection too. The button actions and refresh read the handler, so one
 * must be set before they run. Exceptions from actions and construction go to JanisErrorHandler.
 */
package janus.gui.viewer.map;

import janus.JanisErrorHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.brametro.tools.JComponentTestBench;

public class MapViewerMouseKeyboardHandlerPropertyEditor extends javax.swing.JPanel {
	private javax.swing.JToggleButton ivjJToggleButtonMove = null;
	private javax.swing.JToggleButton ivjJToggleButtonZoom = null;
	private javax.swing.ButtonGroup buttonGroup;
	private MapViewerMouseKeyboardHandler fieldMouseKeyboardHandler = null;

	/**
	 * Routes events by comparing each event source with the lazily created buttons and with this
	 * panel. The getters return the cached instances, so the identity checks match.
	 */
	private class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == MapViewerMouseKeyboardHandlerPropertyEditor.this.getJToggleButtonMove())
				jToggleButtonMove_ActionPerformed(e);
			if (e.getSource() == MapViewerMouseKeyboardHandlerPropertyEditor.this.getJToggleButtonZoom())
				jToggleButtonZoom_ActionPerformed(e);
		}

		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// Reacts only to a "mouseKeyboardHandler" property event fired by this panel, not to
			// the handler's own events.
			if (evt.getSource() == MapViewerMouseKeyboardHandlerPropertyEditor.this && evt.getPropertyName().equals("mouseKeyboardHandler"))
				connEtoC4(evt);
		}
	};

	private IvjEventHandler ivjEventHandler = new IvjEventHandler();

	public MapViewerMouseKeyboardHandlerPropertyEditor() {
		super();
		initialize();
	}

	/**
	 * main entrypoint - starts the part when it is run as an application
	 * @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			JComponentTestBench bench = new JComponentTestBench(new MapViewerMouseKeyboardHandlerPropertyEditor());
			bench.go();
		} catch (java.lang.Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Switches the handler to move mode (2).
	 */
	private void jToggleButtonMove_ActionPerformed(java.awt.event.ActionEvent e) {
		try {
			// Sets the mode first, then lets refresh select the button from the handler's reported
			// mode, so the selection follows what the handler actually holds.
			getMouseKeyboardHandler().setCurrentMode(MapViewerMouseKeyboardHandler.MODE_MOVE);
			refresh();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Switches the handler to zoom mode (1).
	 */
	private void jToggleButtonZoom_ActionPerformed(java.awt.event.ActionEvent e) {
		try {
			getMouseKeyboardHandler().setCurrentMode(MapViewerMouseKeyboardHandler.MODE_ZOOM);
			refresh();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC4:  (MapViewerMouseKeyboardHandlerPropertyEditor.mouseKeyboardHandler.propertyChange(java.beans.PropertyChangeEvent) --> PlotterMouseHandlerPropertyEditor.refresh()V)
	 * @param arg1 java.beans.PropertyChangeEvent
	 */
	private void connEtoC4(java.beans.PropertyChangeEvent arg1) {
		// Resynchronizes the buttons after the panel's handler property changes; any failure, such
		// as an unknown mode, goes to the error handler instead of the event thread.
		try {
			this.refresh();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the buttonGroup property value.
	 * @return javax.swing.ButtonGroup
	 */
	private javax.swing.ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new javax.swing.ButtonGroup();
		}
		return buttonGroup;
	}

	/**
	 * Return the JToggleButtonMove property value.
	 * @return javax.swing.JToggleButton
	 */
	private javax.swing.JToggleButton getJToggleButtonMove() {
		// Builds the button on first call only and adds it to the shared group, so later calls
		// reuse the same instance.
		if (ivjJToggleButtonMove == null) {
			try {
				ivjJToggleButtonMove = new javax.swing.JToggleButton();
				ivjJToggleButtonMove.setName("JToggleButtonMove");
				ivjJToggleButtonMove.setText("Move");
				getButtonGroup().add(ivjJToggleButtonMove);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJToggleButtonMove;
	}

	/**
	 * Return the JToggleButtonZoom property value.
	 * @return javax.swing.JToggleButton
	 */
	private javax.swing.JToggleButton getJToggleButtonZoom() {
		if (ivjJToggleButtonZoom == null) {
			try {
				ivjJToggleButtonZoom = new javax.swing.JToggleButton();
				ivjJToggleButtonZoom.setName("JToggleButtonZoom");
				ivjJToggleButtonZoom.setText("Zoom");
				getButtonGroup().add(ivjJToggleButtonZoom);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJToggleButtonZoom;
	}

	public MapViewerMouseKeyboardHandler getMouseKeyboardHandler() {
		return fieldMouseKeyboardHandler;
	}

	/**
	 * Every caught Throwable in this panel goes through JanisErrorHandler.catchError.
	 */
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initializes connections
	 */
	private void initConnections() throws java.lang.Exception {
		getJToggleButtonMove().addActionListener(ivjEventHandler);
		getJToggleButtonZoom().addActionListener(ivjEventHandler);
		this.addPropertyChangeListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		try {
			setName("PlotterMouseHandlerPropertyEditor");
			// A default GridLayout lays the components out in one row, so the two buttons sit side
			// by side with equal widths.
			java.awt.GridLayout layGridLayout1 = new java.awt.GridLayout();
			setLayout(layGridLayout1);
			setSize(358, 68);
			add(getJToggleButtonMove());
			add(getJToggleButtonZoom());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Selects the toggle button matching the handler's current mode (1 = zoom, 2 = move).
	 */
	private void refresh() {
		// Selecting one grouped button deselects the other. setSelected fires no ActionEvent, so
		// this cannot loop back into the action handlers.
		switch (getMouseKeyboardHandler().getCurrentMode()) {
			case MapViewerMouseKeyboardHandler.MODE_ZOOM:
				getJToggleButtonZoom().setSelected(true);
				break;
			case MapViewerMouseKeyboardHandler.MODE_MOVE:
				getJToggleButtonMove().setSelected(true);
				break;
			default:
				// Any mode other than zoom or move throws here. Through setMouseKeyboardHandler
				// this exception reaches the caller, while through the button actions it is caught
				// and passed to the error handler.
				throw new RuntimeException("unknown mode [" + getMouseKeyboardHandler().getCurrentMode() + "]");
		}
	}

	/**
	 * Set the mouseKeyboardHandler to a new value.
	 * @param newValue MouseKeyboardHandler
	 */
	public void setMouseKeyboardHandler(MapViewerMouseKeyboardHandler newValue) {
		MapViewerMouseKeyboardHandler oldValue = this.fieldMouseKeyboardHandler;
		this.fieldMouseKeyboardHandler = newValue;
		// newValue must not be null, since the listener is registered on it directly. The source
		// check reads the field when each event arrives, so after the handler is replaced, events
		// from the earlier handler are ignored.
		fieldMouseKeyboardHandler.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getSource() == fieldMouseKeyboardHandler && evt.getPropertyName().equals("currentMode"))
					refresh();
			}
		});
		// Selects the button for the new handler's current mode right away, without waiting for a
		// mode change.
		refresh();
	}
}
