/*
 * Builds a Swing panel that edits a MapViewer's X and Y scale types, its X and Y value ranges and
 * its mouse/keyboard handler, and opens a further settings dialog. Edits made in the controls
 * reach the viewer through one inner EventHandler, which matches each event's source against the
 * lazily created components and calls the matching on* method, which then calls the viewer's
 * setter or auto-range method. Changes coming from the viewer arrive through onMapViewerEvent and
 * are written back into the combos and range editors. The viewer constructor builds and wires all
 * components first and only then fills them from the viewer, with combo events held back through
 * swingEventsEnabled while the scale type lists are loaded.
 */
package janus.gui.viewer.map;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.ValueRangeEditor;
import janus.gui.viewer.map.settings.dialog.MapViewerSettingsDialog;
import janus.math.units.UnitException;
import janus.math.units.ValueRange;
import janus.view.map.MapPlotType;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.brametro.tools.JComponentTestBench;

/**
 * Implements MapListener so the viewer's scale and range changes can be pushed into
 * onMapViewerEvent; nothing in this class adds it to the viewer's listeners.
 */
public class MapViewerPropertyEditor extends JPanel implements MapListener {
	/**
	 * Holds every control; it is the only child added to this panel, placed in the NORTH of a
	 * BorderLayout, so it keeps its preferred height.
	 */
	private JPanel jPanelTop = null;
	private JLabel jLabelXScaleType = null;
	private JLabel jLabelYScaleType = null;
	/**
	 * Both scale combos are filled in setMapViewer with the ScaleType values the viewer's
	 * MapPlotType allows, and each is enabled only when its list has at least two entries.
	 */
	private JComboBox jComboBoxXScaleType = null;
	private JComboBox jComboBoxYScaleType = null;
	/** 
	 * Provides various elements/controls for editing the x range
	 * @see janus.gui.viewer.common.ValueRangeEditor
	 */
	private ValueRangeEditor xRangeEditor = null;
	/** 
	 * Provides various elements/controls for editing the y range
	 * @see janus.gui.viewer.common.ValueRangeEditor
	 */
	private ValueRangeEditor yRangeEditor = null;
	/**
	 * The "More..." button; a click opens the shared settings dialog.
	 */
	private JButton jButtonConfigDialog = null;
	/** 
	 * Displays a warning for negative/zero values
	 */
	private JLabel jLabelNegativeValues = null;
	/** 
	 * Displays a warning for negative/zero values (for the X axis)
	 */
	private JLabel jLabelNegativeValuesX = null;
	/**
	 * Red hint telling the user to change the Y scale; all three negative-value labels are hidden
	 * whenever a viewer is set.
	 */
	private JLabel jLabelNegativeValuesY = null;
	/** 
	 * Used to display a warning message
	 */
	private JLabel jLabelWarning;
	/** 
	 * Items added to this map are restored when clearWarning() is called. 
	 * Those items must be of type JComponent or subclass ; key is the component 
	 * and value is the original background color
	 */
	private Map componentsWithWarningBackground;
	/** 
	 * Provides various elements/controls for configuring the MouseKeyboardHandler
	 * @see MapViewerMouseKeyboardHandlerPropertyEditor
	 */
	private MapViewerMouseKeyboardHandlerPropertyEditor mouseKeyboardPropertyEditor = null;
	/**
	 * The viewer being edited; only setMapViewer assigns it, so with the no-arg constructor it
	 * stays null.
	 */
	private MapViewer mapViewer;
	/**
	 * When false, both combo item handlers return at once. setMapViewer clears it while adding
	 * items, because adding the first item to an empty JComboBox selects it and fires an ItemEvent
	 * that would otherwise be sent to the viewer as a scale change.
	 */
	private boolean swingEventsEnabled = true;
	/**
	 * Created on the first click of the settings button and reused for later clicks.
	 */
	private MapViewerSettingsDialog mapViewerSettingsDialog = null;
	private boolean showWarningX = false;
	private boolean showWarningY = false;
	/**
	 * Background of the X scale combo as first built, read in initialize() once the panel layout
	 * exists.
	 */
	private Color defaultComboBackground;
	/**
	 * One listener instance shared by both combos, both range editors and the button; it tells
	 * them apart by event source.
	 */
	private MapViewerPropertyEditor.EventHandler eventHandler;

	/**
	 * eventHandler and the warning map are created before initialize(), because initConnections()
	 * registers eventHandler on the components during initialize().
	 */
	public MapViewerPropertyEditor() {
		eventHandler = this.new EventHandler();
		componentsWithWarningBackground = new HashMap();
		initialize();
	}

	/**
	 * this() builds and wires the controls first, so setMapViewer only has to fill components that
	 * already exist.
	 */
	public MapViewerPropertyEditor(MapViewer mapViewer) {
		this();
		setMapViewer(mapViewer);
	}

	private void setMapViewer(MapViewer mapViewer) {
		this.mapViewer = mapViewer;
		// The negative-value warnings start hidden each time a viewer is set.
		getJLabelNegativeValues().setVisible(false);
		getJLabelNegativeValuesX().setVisible(false);
		getJLabelNegativeValuesY().setVisible(false);
		// suppress combo events while filling the scale type lists
		swingEventsEnabled = false;
		MapPlotType mapPlotType = mapViewer.getMapPlotType();
		ScaleType st;
		Iterator it = mapPlotType.getAllowedXScaleTypes().iterator();
		while (it.hasNext()) {
			st = (ScaleType) it.next();
			getJComboBoxXScaleType().addItem(st);
		}
		// The viewer's current X type is selected while events are still off, so this selection is
		// not echoed back as a setXScaleType call.
		getJComboBoxXScaleType().setSelectedItem(mapViewer.getXScaleType());
		// A plot type that allows a single X scale type leaves nothing to choose, so the combo is
		// disabled; with two or more types it is enabled.
		getJComboBoxXScaleType().setEnabled(mapPlotType.getAllowedXScaleTypes().size() > 1);
		it = mapPlotType.getAllowedYScaleTypes().iterator();
		while (it.hasNext()) {
			st = (ScaleType) it.next();
			getJComboBoxYScaleType().addItem(st);
		}
		getJComboBoxYScaleType().setSelectedItem(mapViewer.getYScaleType());
		getJComboBoxYScaleType().setEnabled(mapPlotType.getAllowedYScaleTypes().size() > 1);
		// The flag only gates the combo handlers, so turning it back on here does not affect the
		// range editor updates below.
		swingEventsEnabled = true;
		// A null range leaves the editor as it was rather than clearing it.
		if (mapViewer.getXRange() != null) {
			getXRangeEditor().setValueRange(mapViewer.getXRange());
		}
		if (mapViewer.getYRange() != null) {
			getYRangeEditor().setValueRange(mapViewer.getYRange());
		}
		// The mouse/keyboard editor is handed the viewer's own handler to configure.
		getMouseKeyboardPropertyEditor().setMouseKeyboardHandler(mapViewer.getMouseKeyboardHandler());
	}
	/**
	 * Main entry point for testing and running this class
	 * 
	 * NOTE:  This is a stand-alone main entry point for debugging/testing this class
	 *        if you do not want this included in your deployed code then it can be removed.
	 */
	public static void main(String[] args) {
		// Runs the editor alone in a test bench with the system look and feel; the no-arg
		// constructor attaches no viewer, so the combos stay empty.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JComponentTestBench bench = new JComponentTestBench(new MapViewerPropertyEditor());
			bench.go();
		} catch (Throwable exception) {
			// Any failure, including errors, is printed to System.out rather than sent to
			// handleException.
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Each click relinks the one shared dialog to the viewer this editor holds at that moment
	 * before showing it.
	 */
	private void onButtonConfigDialog() {
		try {
			getMapViewerSettingsDialog().linkTo(mapViewer);
			getMapViewerSettingsDialog().setVisible(true);
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Only SELECTED events reach the viewer: switching a JComboBox from one item to another fires
	 * a DESELECTED event for the old item and a SELECTED event for the new one, and ignoring the
	 * first means each change calls setXScaleType once.
	 */
	private void onComboXScaleTypeItemStateChanged(ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled) {
				return;
			}
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			mapViewer.setXScaleType((ScaleType) getJComboBoxXScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Same filtering as the X handler, applied to the Y combo and setYScaleType.
	 */
	private void onComboYScaleTypeItemStateChanged(ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled) {
				return;
			}
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			mapViewer.setYScaleType((ScaleType) getJComboBoxYScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Reads the range from the X editor and hands it to the viewer; a UnitException from the
	 * viewer is shown to the user in an error dialog titled "X range", while any other failure
	 * goes to handleException.
	 */
	private void onXRangeChanged() {
		try {
			ValueRange newXRange = getXRangeEditor().getValueRange();
			try {
				mapViewer.setXRange(newXRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "X range", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Y counterpart of onXRangeChanged; a UnitException is shown in a dialog titled "Y range".
	 */
	private void onYRangeChanged() {
		try {
			ValueRange newYRange = getYRangeEditor().getValueRange();
			try {
				mapViewer.setYRange(newYRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "Y range", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Reached through the X range editor's button callback; the viewer's autoRangeX does the work,
	 * and failures go to handleException.
	 */
	private void onXRangeEditorButton() {
		try {
			mapViewer.autoRangeX();
		} catch (Throwable t) {
			handleException(t);
		}
	}
	/**
	 * Reached through the Y range editor's button callback; calls the viewer's autoRangeY.
	 */
	private void onYRangeEditorButton() {
		try {
			mapViewer.autoRangeY();
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	* This method initializes this
	*/
	private void initialize() {
		// Builds the component tree once; any failure while building or wiring is passed to
		// handleException instead of being thrown out of the constructor.
		try {
			this.setName("MapViewerPropertyEditor");
			java.awt.BorderLayout meLayout = new java.awt.BorderLayout();
			this.setLayout(meLayout);
			this.setSize(157, 391);
			this.add(getJPanelTop(), java.awt.BorderLayout.NORTH);
			defaultComboBackground = getJComboBoxXScaleType().getBackground();
			// Listeners are attached only after every component exists, so each getter used here
			// returns the instance already placed in the layout.
			initConnections();
		} catch (Throwable exception) {
			handleException(exception);
		}
	}
	/**
	 * Registers eventHandler as item listener on both combos, as property change and reset-range
	 * listener on both range editors, and as action listener on the button; the handler's source
	 * checks rely on these getters returning the same instances later.
	 */
	private void initConnections() throws java.lang.Exception {
		getJComboBoxXScaleType().addItemListener(eventHandler);
		getJComboBoxYScaleType().addItemListener(eventHandler);
		getXRangeEditor().addPropertyChangeListener(eventHandler);
		getYRangeEditor().addPropertyChangeListener(eventHandler);
		getXRangeEditor().addResetRangeListener(eventHandler);
		getYRangeEditor().addResetRangeListener(eventHandler);
		getJButtonConfigDialog().addActionListener(eventHandler);
	}
	/**
	 * Every failure caught in this class ends here and is passed to JanisErrorHandler.catchError
	 * instead of propagating.
	 */
	private void handleException(Throwable t) {
		JanisErrorHandler.catchError(t);
	}
	/**
	 * Builds the top panel once as a GridBagLayout: row 0 holds the X and Y scale labels and
	 * combos, rows 1 to 3 the negative-value warnings, rows 4 and 5 the X and Y range editors, row
	 * 6 the settings button and row 7 the mouse/keyboard editor; rows 1 to 7 span all four
	 * columns.
	 */
	private javax.swing.JPanel getJPanelTop() {
		if (jPanelTop == null) {
			try {
				GridBagConstraints gridBagConstraints9;
				GridBagConstraints gridBagConstraints10;
				// The field is assigned before any add, so the getJPanelTop() calls below return
				// this panel instead of entering the builder again.
				jPanelTop = new javax.swing.JPanel();
				jPanelTop.setName("JPanelTop");
				jPanelTop.setBorder(new javax.swing.border.TitledBorder("Map Plotter"));
				java.awt.GridBagLayout jPanelTopLayout = new java.awt.GridBagLayout();
				jPanelTop.setLayout(jPanelTopLayout);
				GridBagConstraints gridBagConstraints;
				gridBagConstraints = new java.awt.GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
				getJPanelTop().add(getJLabelXScaleType(), gridBagConstraints);
				gridBagConstraints = new java.awt.GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// The two combos each get weight 0.5, so extra width is split evenly between them
				// while the labels keep their preferred width.
				gridBagConstraints.weightx = 0.5;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
				getJPanelTop().add(getJComboBoxXScaleType(), gridBagConstraints);
				gridBagConstraints = new java.awt.GridBagConstraints();
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.weightx = 0.0;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
				getJPanelTop().add(getJLabelYScaleType(), gridBagConstraints);
				gridBagConstraints = new java.awt.GridBagConstraints();
				gridBagConstraints.gridx = 3;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 0.5;
				gridBagConstraints.weighty = 0.0;
				gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
				getJPanelTop().add(getJComboBoxYScaleType(), gridBagConstraints);
				gridBagConstraints10 = new java.awt.GridBagConstraints();
				gridBagConstraints10.gridx = 0;
				gridBagConstraints10.gridy = 1;
				gridBagConstraints10.gridwidth = 4;
				gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints10.insets = new java.awt.Insets(4, 4, 0, 4);
				// The general warning label has no bottom inset, so the X hint in row 2 sits
				// directly under it.
				getJPanelTop().add(getJLabelNegativeValues(), gridBagConstraints10);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 2;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints9.insets = new java.awt.Insets(0, 4, 4, 4);
				getJPanelTop().add(getJLabelNegativeValuesX(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 3;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints9.insets = new java.awt.Insets(0, 4, 4, 4);
				getJPanelTop().add(getJLabelNegativeValuesY(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 4;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
				getJPanelTop().add(getXRangeEditor(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 5;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
				getJPanelTop().add(getYRangeEditor(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 6;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints9.insets = new java.awt.Insets(4, 4, 4, 4);
				getJPanelTop().add(getJButtonConfigDialog(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 7;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
				// Row 7 is the only added row with vertical weight, so any extra height in the
				// panel goes to the mouse/keyboard editor.
				gridBagConstraints9.weightx = 1.0D;
				gridBagConstraints9.weighty = 1.0D;
				gridBagConstraints9.insets = new java.awt.Insets(4, 4, 4, 4);
				getJPanelTop().add(getMouseKeyboardPropertyEditor(), gridBagConstraints9);
				gridBagConstraints9 = new java.awt.GridBagConstraints();
				gridBagConstraints9.gridx = 0;
				gridBagConstraints9.gridy = 8;
				gridBagConstraints9.gridwidth = 4;
				gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
				gridBagConstraints9.weightx = 1.0D;
				gridBagConstraints9.weighty = 1.0D;
				gridBagConstraints9.insets = new java.awt.Insets(4, 4, 4, 4);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jPanelTop;
	}
	/**
	 * This method initializes mouseKeyboardPropertyEditor
	 *  
	 * @return MapViewerMouseKeyboardHandlerPropertyEditor
	 */
	private MapViewerMouseKeyboardHandlerPropertyEditor getMouseKeyboardPropertyEditor() {
		// Like the other getters here, creates the component on the first call and returns the
		// same one afterwards; if construction throws, the field stays null and the next call
		// tries again.
		if (mouseKeyboardPropertyEditor == null) {
			try {
				mouseKeyboardPropertyEditor = new MapViewerMouseKeyboardHandlerPropertyEditor();
				mouseKeyboardPropertyEditor.setName("MouseKeyboardPropertyEditor");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return mouseKeyboardPropertyEditor;
	}
	private MapViewerSettingsDialog getMapViewerSettingsDialog() {
		if (mapViewerSettingsDialog == null) {
			try {
				// The dialog's owner is the Frame that contains the viewer;
				// SwingUtilities.getAncestorOfClass returns null when the viewer is null or not
				// inside a Frame, and the dialog is then created with a null owner.
				java.awt.Frame parentFrame = (java.awt.Frame) SwingUtilities.getAncestorOfClass(java.awt.Frame.class, mapViewer);
				// Because the dialog is created once, the owner found on the first click is kept
				// even if the viewer is later placed in another frame.
				mapViewerSettingsDialog = new MapViewerSettingsDialog(parentFrame, true);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return mapViewerSettingsDialog;
	}
	private javax.swing.JButton getJButtonConfigDialog() {
		if (jButtonConfigDialog == null) {
			try {
				jButtonConfigDialog = new javax.swing.JButton();
				jButtonConfigDialog.setName("JButtonConfigDialog");
				jButtonConfigDialog.setText("More...");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jButtonConfigDialog;
	}
	/** 
	 * This method initializes xRangeEditor	
	 * 	
	 * @return ValueRangeEditor	
	 */
	private ValueRangeEditor getXRangeEditor() {
		if (xRangeEditor == null) {
			try {
				xRangeEditor = new ValueRangeEditor("X");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return xRangeEditor;
	}
	/** 
	 * This method initializes yRangeEditor	
	 * 	
	 * @return ValueRangeEditor	
	 */
	private ValueRangeEditor getYRangeEditor() {
		if (yRangeEditor == null) {
			try {
				yRangeEditor = new ValueRangeEditor("Y");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return yRangeEditor;
	}
	/** 
	 * This method initializes jComboBoxXScaleType	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private javax.swing.JComboBox getJComboBoxXScaleType() {
		if (jComboBoxXScaleType == null) {
			try {
				jComboBoxXScaleType = new javax.swing.JComboBox();
				jComboBoxXScaleType.setName("JComboBoxXScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxXScaleType;
	}
	/** 
	 * This method initializes jComboBoxYScaleType	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private javax.swing.JComboBox getJComboBoxYScaleType() {
		if (jComboBoxYScaleType == null) {
			try {
				jComboBoxYScaleType = new javax.swing.JComboBox();
				jComboBoxYScaleType.setName("JComboBoxYScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxYScaleType;
	}
	/** 
	 * This method initializes jLabelNegativeValues	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private javax.swing.JLabel getJLabelNegativeValues() {
		if (jLabelNegativeValues == null) {
			try {
				jLabelNegativeValues = new javax.swing.JLabel();
				jLabelNegativeValues.setName("JLabelNegativeValues");
				// General warning line shown above the per-axis hints, in red bold text with a
				// warning icon.
				jLabelNegativeValues.setText("Zero or negative values !");
				jLabelNegativeValues.setBackground(new java.awt.Color(204, 204, 204));
				jLabelNegativeValues.setForeground(new java.awt.Color(215, 0, 0));
				// The icon is loaded from the classpath path /images/warning.gif, taken from the
				// classpath root because of the leading slash.
				jLabelNegativeValues.setIcon(new ImageIcon(MapViewerPropertyEditor.this.getClass().getResource("/images/warning.gif")));
				jLabelNegativeValues.setFont(new Font("Arial", Font.BOLD, 12));
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValues;
	}
	private javax.swing.JLabel getJLabelNegativeValuesX() {
		if (jLabelNegativeValuesX == null) {
			try {
				jLabelNegativeValuesX = new javax.swing.JLabel();
				jLabelNegativeValuesX.setName("JLabelNegativeValuesX");
				// Right-aligned so the per-axis hint lines up under the right edge of the general
				// warning.
				jLabelNegativeValuesX.setText("Change X scale to Lin");
				jLabelNegativeValuesX.setForeground(new java.awt.Color(215, 0, 0));
				jLabelNegativeValuesX.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesX;
	}
	private javax.swing.JLabel getJLabelNegativeValuesY() {
		if (jLabelNegativeValuesY == null) {
			try {
				jLabelNegativeValuesY = new javax.swing.JLabel();
				jLabelNegativeValuesY.setName("JLabelNegativeValuesY");
				jLabelNegativeValuesY.setText("Change Y scale to Lin");
				jLabelNegativeValuesY.setForeground(new java.awt.Color(215, 0, 0));
				jLabelNegativeValuesY.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesY;
	}
	/** 
	 * This method initializes jLabelXScaleType	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private javax.swing.JLabel getJLabelXScaleType() {
		if (jLabelXScaleType == null) {
			try {
				jLabelXScaleType = new javax.swing.JLabel();
				jLabelXScaleType.setName("JLabelXScaleType");
				jLabelXScaleType.setText("X: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelXScaleType;
	}
	/** 
	 * This method initializes jLabelYScaleType	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private javax.swing.JLabel getJLabelYScaleType() {
		if (jLabelYScaleType == null) {
			try {
				jLabelYScaleType = new javax.swing.JLabel();
				jLabelYScaleType.setName("JLabelYScaleType");
				jLabelYScaleType.setText("Y: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelYScaleType;
	}
	/** 
	 * This method initializes jLabelWarning	
	 * 	
	 */
	private javax.swing.JLabel getJLabelWarning() {
		if (jLabelWarning == null) {
			try {
				jLabelWarning = new javax.swing.JLabel();
				jLabelWarning.setName("JLabelWarning");
				// Starts hidden with placeholder text; displayWarning replaces the text and shows
				// it, clearWarning empties and hides it again.
				jLabelWarning.setText("* Warning message *");
				jLabelWarning.setBackground(new java.awt.Color(204, 204, 204));
				jLabelWarning.setForeground(new java.awt.Color(215, 0, 0));
				jLabelWarning.setIcon(new ImageIcon(MapViewerPropertyEditor.this.getClass().getResource("/images/warning.gif")));
				jLabelWarning.setVisible(false);
			} catch (Throwable exception) {
				handleException(exception);
			}
		}
		return jLabelWarning;
	}
	/** 
	 * Display a warning in the label and set the background of the given 
	 * components to yellow ; the original background is restored in 
	 * clearWarning()
	 *  
	 * @param message message to be displayed
	 * @param components additional components for which the background must be 
	 * changed. The original background is restored in clearWarning()
	 * @see clearWarning()
	 */
	private void displayWarning(String message, JComponent[] components) {
		// The label is shown before any background changes, so even an empty component array still
		// displays the message.
		getJLabelWarning().setText(message);
		getJLabelWarning().setVisible(true);
		// Each component's current background is saved in componentsWithWarningBackground before
		// it turns yellow, so clearWarning can put it back.
		for (int i = 0; i < components.length; i++) {
			Color originalBackground = components[i].getBackground();
			components[i].setBackground(Color.yellow);
			componentsWithWarningBackground.put(components[i], originalBackground);
		}
	}
	/** 
	 * Display a warning in the label 
	 * Note: call clearWarning() to hide the warning label 
	 * 
	 * @param message warning message to display 
	 */
	private void displayWarning(String message) {
		// An empty array means only the label changes and no background is touched.
		displayWarning(message, new JComponent[0]);
	}
	/** 
	 * Display a warning in the label and set the background of the provided component. 
	 * Note: call clearWarning() to hide the warning label and restore the 
	 * original background 
	 * 
	 * @param message warning message to display 
	 * @param component a component for which the background must be 
	 * turned to yellow ; the original background is restored in clearWarning()
	 * @see clearWarning()
	 */
	private void displayWarning(String message, JComponent component) {
		// Wraps the single component in a one-element array so the array version does the saving
		// and colouring.
		displayWarning(message, new JComponent[]{ component });
	}
	/** 
	 * Clear the warning label and restore the original background color for 
	 * items added in displayWarning()
	 * 
	 * @see displayWarning(String, JComponent[])
	 */
	private void clearWarning() {
		// Hides the label and empties its text before restoring backgrounds.
		getJLabelWarning().setText("");
		getJLabelWarning().setVisible(false);
		// restore backgrounds
		Iterator it = componentsWithWarningBackground.entrySet().iterator();
		// Each saved component gets back the background it had just before displayWarning turned
		// it yellow.
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			JComponent component = (JComponent) entry.getKey();
			Color originalBackground = (Color) entry.getValue();
			component.setBackground(originalBackground);
		}
		// Emptying the map after restoring means a later displayWarning records the then-current
		// backgrounds afresh, and a second clearWarning in a row only hides the label.
		componentsWithWarningBackground.clear();
	}
	/**
	 * Mirrors viewer changes into the controls: the event type picks the axis and control, and the
	 * event message carries the new ScaleType or ValueRange; any other event type matches no case
	 * and changes nothing.
	 */
	public void onMapViewerEvent(MapEvent e) {
		ScaleType newXType, newYType;
		ValueRange newXRange, newYRange;
		switch (e.getType()) {
			case MapEvent.X_SCALE_CHANGED:
				newXType = (ScaleType) e.getMessage();
				// swingEventsEnabled stays true here, so if this changes the combo's selection the
				// item handler runs and passes the same type to mapViewer.setXScaleType; selecting
				// the item already shown fires no ItemEvent.
				getJComboBoxXScaleType().setSelectedItem(newXType);
				break;
			case MapEvent.Y_SCALE_CHANGED:
				newYType = (ScaleType) e.getMessage();
				getJComboBoxYScaleType().setSelectedItem(newYType);
				break;
			case MapEvent.X_RANGE_CHANGED:
				newXRange = (ValueRange) e.getMessage();
				// The range editor is updated directly; whether this reaches onXRangeChanged
				// depends on the editor firing a "range" property change.
				getXRangeEditor().setValueRange(newXRange);
				break;
			case MapEvent.Y_RANGE_CHANGED:
				newYRange = (ValueRange) e.getMessage();
				getYRangeEditor().setValueRange(newYRange);
				break;
		}
	}
	// event handlers

	class EventHandler implements ActionListener, ItemListener, PropertyChangeListener, ValueRangeEditor.Listener {
		/**
		 * Only the settings button is registered for actions, but the source is still checked
		 * before opening the dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == MapViewerPropertyEditor.this.getJButtonConfigDialog()) {
				MapViewerPropertyEditor.this.onButtonConfigDialog();
			}
		}
		/**
		 * Routes by source with two independent checks; each handler then applies its own
		 * swingEventsEnabled and SELECTED filtering.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == MapViewerPropertyEditor.this.getJComboBoxXScaleType()) {
				MapViewerPropertyEditor.this.onComboXScaleTypeItemStateChanged(e);
			}
			if (e.getSource() == MapViewerPropertyEditor.this.getJComboBoxYScaleType()) {
				MapViewerPropertyEditor.this.onComboYScaleTypeItemStateChanged(e);
			}
		}
		/**
		 * Only the "range" property from the matching editor triggers a viewer update; other
		 * property names from the editors are ignored.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if ((evt.getSource() == MapViewerPropertyEditor.this.getXRangeEditor()) && ("range".equals(evt.getPropertyName()))) {
				MapViewerPropertyEditor.this.onXRangeChanged();
			}
			if ((evt.getSource() == MapViewerPropertyEditor.this.getYRangeEditor()) && ("range".equals(evt.getPropertyName()))) {
				MapViewerPropertyEditor.this.onYRangeChanged();
			}
		}
		/**
		 * Called by a range editor through ValueRangeEditor.Listener; the identity check picks the
		 * X or Y auto-range, and a source that is neither editor is ignored.
		 */
		public void onValueRangeButton(ValueRangeEditor source) {
			if (source == MapViewerPropertyEditor.this.getXRangeEditor()) {
				MapViewerPropertyEditor.this.onXRangeEditorButton();
			} else if (source == MapViewerPropertyEditor.this.getYRangeEditor()) {
				MapViewerPropertyEditor.this.onYRangeEditorButton();
			}
		}
	}
}
