/*
 * Shows a row of three mutually exclusive toggle buttons, Move, Zoom and Cross, that both set and
 * reflect the interaction mode of a PlotterMouseKeyboardHandler. Clicking a button sets the
 * handler's mode and then calls refresh, which selects whichever button matches the handler's
 * current mode. A listener registered in setMouseKeyboardHandler keeps the buttons in step when
 * the mode changes elsewhere. The buttons and their group are created lazily by their getters,
 * first from initialize. A handler must be set before any button is clicked, because the action
 * methods dereference it; errors thrown there go to handleException instead of propagating.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;

public class PlotterMouseKeyboardHandlerPropertyEditor extends JPanel {
	private JToggleButton ivjJToggleButtonMove = null;
	private JToggleButton ivjJToggleButtonZoom = null;
	private JToggleButton ivjJToggleButtonCrossHair = null;
	
	/**
	 * Routes each button's action to its own method by comparing the event source with the cached
	 * button, and refreshes when this panel fires a "mouseKeyboardHandler" property change.
	 */
	private class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == PlotterMouseKeyboardHandlerPropertyEditor.this.getJToggleButtonMove()) 
				PlotterMouseKeyboardHandlerPropertyEditor.this.jToggleButtonMove_ActionPerformed(e);
			if (e.getSource() == PlotterMouseKeyboardHandlerPropertyEditor.this.getJToggleButtonZoom()) 
				PlotterMouseKeyboardHandlerPropertyEditor.this.jToggleButtonZoom_ActionPerformed(e);
			if (e.getSource() == PlotterMouseKeyboardHandlerPropertyEditor.this.getJToggleButtonCrossHair()) 
				PlotterMouseKeyboardHandlerPropertyEditor.this.jToggleButtonCrossHair_ActionPerformed(e);
		};
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == PlotterMouseKeyboardHandlerPropertyEditor.this && (evt.getPropertyName().equals("mouseKeyboardHandler"))) 
				PlotterMouseKeyboardHandlerPropertyEditor.this.connEtoC4(evt);
		};
	};
	private ButtonGroup buttonGroup;
	private PlotterMouseKeyboardHandler fieldMouseKeyboardHandler = null;
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();


public PlotterMouseKeyboardHandlerPropertyEditor() {
	super();
	initialize();
}


/**
 * Standalone launcher that shows a new editor in a test bench using the system look and feel; any
 * failure is printed to standard output. No handler is set here, so clicking a button ends in
 * handleException.
 */
public static void main(String[] args) {
	try {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		JComponentTestBench bench = new JComponentTestBench (new PlotterMouseKeyboardHandlerPropertyEditor ());		
		bench.go();
	} catch (Throwable exception) {
		exception.printStackTrace(System.out);
	}
}

/**
 * Refresh reselects the button from the mode the handler reports afterwards, so the selection
 * follows the handler rather than the click.
 */
private void jToggleButtonMove_ActionPerformed(java.awt.event.ActionEvent arg1) {
	try {
		getMouseKeyboardHandler().setCurrentMode(PlotterMouseKeyboardHandler.MODE_MOVE);
		refresh();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void jToggleButtonZoom_ActionPerformed(java.awt.event.ActionEvent arg1) {
	try {
		getMouseKeyboardHandler().setCurrentMode(PlotterMouseKeyboardHandler.MODE_ZOOM);
		refresh();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void jToggleButtonCrossHair_ActionPerformed(java.awt.event.ActionEvent arg1) {
	try {
		getMouseKeyboardHandler().setCurrentMode(PlotterMouseKeyboardHandler.MODE_CROSSHAIR);
		refresh();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Method to handle events for the PropertyChange interface.
 * @param arg1 java.beans.PropertyChangeEvent
 */
private void connEtoC4(java.beans.PropertyChangeEvent arg1) {
	try {
		refresh();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}		
}


/**
 * Return the ButtonGroup property value.
 * @return javax.swing.ButtonGroup
 */
private ButtonGroup getButtonGroup() {
	// Shared by all three toggle buttons, so selecting one deselects the others.
	if (buttonGroup == null) {
		buttonGroup = new ButtonGroup();
	}
	return buttonGroup;
}


/**
 * Return the JToggleButtonCrossHair property value.
 * @return javax.swing.JToggleButton
 */
private JToggleButton getJToggleButtonCrossHair() {
	// Built only once, and the button joins the shared group before it is returned, so every later
	// call yields the same grouped instance.
	if (ivjJToggleButtonCrossHair == null) {
		try {
			ivjJToggleButtonCrossHair = new JToggleButton();
			ivjJToggleButtonCrossHair.setName("JToggleButtonCrossHair");
			ivjJToggleButtonCrossHair.setText("Cross");
			getButtonGroup().add(ivjJToggleButtonCrossHair);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJToggleButtonCrossHair;
}

/**
 * Return the jToggleButtonMove property value.
 * @return javax.swing.JToggleButton
 */
private JToggleButton getJToggleButtonMove() {
	if (ivjJToggleButtonMove == null) {
		try {
			ivjJToggleButtonMove = new JToggleButton();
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
 * Return the jToggleButtonZoom property value.
 * @return javax.swing.JToggleButton
 */
private JToggleButton getJToggleButtonZoom() {
	if (ivjJToggleButtonZoom == null) {
		try {
			ivjJToggleButtonZoom = new JToggleButton();
			ivjJToggleButtonZoom.setName("JToggleButtonZoom");
			ivjJToggleButtonZoom.setText("Zoom");
			getButtonGroup().add(ivjJToggleButtonZoom);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJToggleButtonZoom;
}


public PlotterMouseKeyboardHandler getMouseKeyboardHandler() {
	return fieldMouseKeyboardHandler;
}


/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	// All failures caught in this panel, including a null handler or an unknown mode, are passed
	// to the application's error handler.
	JanisErrorHandler.catchError(exception);
}



/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	// One handler object serves all three buttons and the panel's own property changes.
	getJToggleButtonMove().addActionListener(ivjEventHandler);
	getJToggleButtonZoom().addActionListener(ivjEventHandler);
	getJToggleButtonCrossHair().addActionListener(ivjEventHandler);
	this.addPropertyChangeListener(ivjEventHandler);
}


/**
 * Initializes the content of the Component
 */
private void initialize() {
	try {
		setName("PlotterMouseHandlerPropertyEditor");
		// A GridLayout with no arguments puts the three buttons in a single row of equal cells.
		setLayout(new java.awt.GridLayout());
		setSize(358, 68);
		add(getJToggleButtonMove());
		add(getJToggleButtonZoom());
		add(getJToggleButtonCrossHair());
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}


private void refresh() {
	// Selects exactly one button for each known mode, and the group clears the others. Any other
	// mode value throws, and a null handler throws before the switch.
	switch (getMouseKeyboardHandler().getCurrentMode()) {
		case PlotterMouseKeyboardHandler.MODE_ZOOM: getJToggleButtonZoom().setSelected(true); break;
		case PlotterMouseKeyboardHandler.MODE_MOVE: getJToggleButtonMove().setSelected(true); break;
		case PlotterMouseKeyboardHandler.MODE_CROSSHAIR: getJToggleButtonCrossHair().setSelected(true); break;
		default : throw new RuntimeException("unknown mode ["+getMouseKeyboardHandler().getCurrentMode()+"]");
	}
}

/**
 * Registers a listener that refreshes on the new handler's "currentMode" changes, then refreshes
 * at once so the buttons match its present mode. A null argument throws NullPointerException at
 * the registration. Each call adds another listener to the given handler.
 */
public void setMouseKeyboardHandler(PlotterMouseKeyboardHandler mouseKeyboardHandler) {
	PlotterMouseKeyboardHandler oldValue = fieldMouseKeyboardHandler;
	fieldMouseKeyboardHandler = mouseKeyboardHandler;
	fieldMouseKeyboardHandler.addPropertyChangeListener(
		new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				// The source is compared with the field as it stands when the event arrives, so
				// once the handler is replaced, events from an earlier handler are ignored.
				if (evt.getSource() == fieldMouseKeyboardHandler && evt.getPropertyName().equals("currentMode")) {
					refresh();
				}
			}
		}
	);
	refresh();
}
}
