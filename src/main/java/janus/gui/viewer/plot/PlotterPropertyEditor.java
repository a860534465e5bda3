/*
 * Builds a Swing side panel that shows and edits a plotter's x and y scale types, axis ranges,
 * square-root mode, mouse/keyboard handler and x-axis variable, and keeps those widgets in step
 * with the plotter. Every widget is created lazily by its getter, laid out once in a GridBag
 * panel, and wired in initConnections to one inner handler that dispatches events by source
 * identity. setPlotter must run after construction: it fills the combos from the plot type and
 * loads the plotter's current values, with swingEventsEnabled cleared so that filling the combos
 * does not push values back. User edits go from the handler to the on* methods, which call plotter
 * setters. Plotter changes come back through onPlotterEvent. Any failure goes to
 * JanisErrorHandler.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.ValueRangeEditor;
import janus.gui.viewer.common.XAxisChooser;
import janus.gui.viewer.plot.settings.dialog.PlotterSettingsDialog;
import janus.help.HelpBroker;
import janus.math.units.UnitException;
import janus.math.units.ValueRange;
import janus.view.plot.PlotType;
import janus.view.plot.ScaleType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

/**
 * Panel to edit plotter properties.
 */
public class PlotterPropertyEditor extends JPanel implements PlotterListener, HelpBroker {
	
	/**
	 * Event handler.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener, 
		java.beans.PropertyChangeListener, ValueRangeEditor.Listener {
		/**
		 * action performed event.
		 * @param e awt event
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Only the "More..." button is registered as an action source. The lazy getter returns
			// the same instance on every call, so comparing by identity is reliable.
			if (e.getSource() == PlotterPropertyEditor.this.getJButtonConfigDialog()) 
				PlotterPropertyEditor.this.onButtonConfigDialog();
		}
		/**
		 * item state changed event.
		 * @param e a item event
		 */
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			// The three checks are independent ifs, and at most one matches because each getter
			// returns its own single cached widget.
			if (e.getSource() == PlotterPropertyEditor.this.getJComboBoxXScaleType()) 
				PlotterPropertyEditor.this.onComboXScaleTypeItemStateChanged(e);
			if (e.getSource() == PlotterPropertyEditor.this.getJComboBoxYScaleType()) 
				PlotterPropertyEditor.this.onComboYScaleTypeItemStateChanged(e);
			if (e.getSource() == PlotterPropertyEditor.this.getJCheckBoxSqrtMode()) 
				PlotterPropertyEditor.this.jCheckBoxSqrtMode_ItemStateChanged(e);
		}
		/**
		 * property change events.
		 * @param evt a property event
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// Only the "range" property is forwarded. Any other property change fired by a range
			// editor is ignored here.
			if (evt.getSource() == PlotterPropertyEditor.this.getXRangeEditor()
				&& "range".equals(evt.getPropertyName())) 
				PlotterPropertyEditor.this.onXRangeChanged();
			if (evt.getSource() == PlotterPropertyEditor.this.getYRangeEditor()
				&& "range".equals(evt.getPropertyName())) 
				PlotterPropertyEditor.this.onYRangeChanged();
		}
		/**
		 * value range editor reset button was pressed.
		 * @param source value range editor 
		 */
		public void onValueRangeButton(ValueRangeEditor source) {
			// The reset button on either range editor asks the plotter to autorange that axis
			// instead of applying a typed value.
			if (source == PlotterPropertyEditor.this.getXRangeEditor()) 
				PlotterPropertyEditor.this.onXRangeEditorButton();
			else if (source == PlotterPropertyEditor.this.getYRangeEditor()) 
				PlotterPropertyEditor.this.onYRangeEditorButton();
		}
	};
	

	private JPanel jPanelTop = null;
	private JLabel jLabelXScaleType = null;
	private JLabel jLabelYScaleType = null;
	private JComboBox jComboBoxXScaleType = null;
	private JComboBox jComboBoxYScaleType = null;
	private JCheckBox jCheckBoxSqrtMode = null;
	private ValueRangeEditor xRangeEditor = null;
	private ValueRangeEditor yRangeEditor = null;
	private JButton jButtonConfigDialog = null;
	private JLabel jLabelNegativeValues = null;
	private JLabel jLabelNegativeValuesX = null;
	private JLabel jLabelNegativeValuesY = null;
	private JLabel jLabelWarning;
	/**
	 * Maps each component that displayWarning turned yellow to the background it had just before.
	 * clearWarning uses this map to restore the colours and then empties it.
	 */
	private Map componentsWithWarningBackground;

	private PlotterMouseKeyboardHandlerPropertyEditor mouseKeyboardPropertyEditor = null;

	private XAxisChooser ivjXAxisChooser = null;
	
	/**
	 * Stays null when the no-argument constructor is used, as in main. In that case every
	 * handler's plotter call throws, and the exception is routed to handleException.
	 */
	private Plotter plotter;
	/**
	 * Cleared only while setPlotter loads the scale-type combos. The combo and sqrt handlers
	 * return immediately while it is false, so the plotter does not receive its own values back.
	 */
	private boolean swingEventsEnabled = true;
	private PlotterSettingsDialog plotterSettingsDialog = null;
	/**
	 * The latest negative-value warning state for each axis. The shared "Zero or negative values"
	 * label is shown when either flag is true.
	 */
	private boolean showWarningX = false;
	private boolean showWarningY = false;
	/**
	 * The combo's normal background, captured in initialize before any warning can colour it. Both
	 * combos revert to this colour when their warning ends.
	 */
	private Color defaultComboBackground;

	/**
	 * One handler serves every widget. Because it is a field initializer, it exists before the
	 * constructor body calls initialize and initConnections.
	 */
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();
	
	/**
	 * Creates a new instance of PlotterPropertyEditor.
	 */
	public PlotterPropertyEditor() {
		super();
		componentsWithWarningBackground = new HashMap();
		initialize();
	}
	
	/**
	 * Creates a new instance of PlotterPropertyEditor.
	 * @param plotter parent plotter
	 */
	public PlotterPropertyEditor(Plotter plotter) {
		// this() builds and wires all widgets first, so setPlotter only has to fill in values.
		this();
		setPlotter(plotter);
	}
	
	/**
	 * Link parent plotter.
	 * @param plotter parent plotter
	 */
	private void setPlotter(Plotter plotter) {
		this.plotter = plotter;
		// All warnings and the sqrt checkbox start hidden. The warning labels become visible again
		// only through the SHOW_NEGATIVE_*_WARNING events.
		getJLabelNegativeValues().setVisible(false);
		getJLabelNegativeValuesX().setVisible(false);
		getJLabelNegativeValuesY().setVisible(false);
		getJCheckBoxSqrtMode().setVisible(false);
		// When the first item is added to an empty JComboBox, Swing selects it and fires a
		// SELECTED item event. Without this flag, that event would call plotter.setXScaleType
		// before the plotter's real scale type is selected.
		swingEventsEnabled = false;
		PlotType plotType = plotter.getPlotType();
		for (Iterator it = plotType.getAllowedXScaleTypes().iterator(); it.hasNext();) {
			ScaleType st = (ScaleType)it.next();
			getJComboBoxXScaleType().addItem(st);
		}
		getJComboBoxXScaleType().setSelectedItem(plotter.getXScaleType());
		// The combo is disabled when the plot type allows only one scale type, for example a
		// single linear type. The user then cannot pick anything else.
		getJComboBoxXScaleType().setEnabled(plotType.getAllowedXScaleTypes().size() > 1);
		for (Iterator it = plotType.getAllowedYScaleTypes().iterator(); it.hasNext();) {
			ScaleType st = (ScaleType)it.next();
			getJComboBoxYScaleType().addItem(st);
		}
		getJComboBoxYScaleType().setSelectedItem(plotter.getYScaleType());
		getJComboBoxYScaleType().setEnabled(plotType.getAllowedYScaleTypes().size() > 1);
		// Events are re-enabled before the ranges are loaded. Range updates are not guarded by
		// this flag; they reach the plotter through the "range" property path.
		swingEventsEnabled = true;
		// A null range is skipped, so the editor keeps whatever it showed before.
		if (plotter.getXRange() != null) getXRangeEditor().setValueRange(plotter.getXRange());
		if (plotter.getYRange() != null) getYRangeEditor().setValueRange(plotter.getYRange());
		getMouseKeyboardPropertyEditor().setMouseKeyboardHandler(plotter.getMouseKeyboardHandler());
		getXAxisChooser().setVariables(plotter.getPlotType().getXAxisVariables());
		getXAxisChooser().selectVariable(plotter.getPlotterParameters().getXVariable());
		// The plotter itself listens to the x-axis chooser, so variable choices go straight to it
		// without passing through this panel.
		getXAxisChooser().addListener(plotter);
	}
	
	/**
	 * Main entry point for testing purpuses.
	 * @param args application arguments
	 */
	public static void main(String[] args) {
		try {
			// Test harness: shows the panel with no plotter, using the system look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JComponentTestBench bench = new JComponentTestBench(new PlotterPropertyEditor());
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * autorange x.
	 */
	private void onXRangeEditorButton() {
		try {
			// The plotter works out the x range. Any exception, including one caused by a null
			// plotter, goes to the common handler.
			plotter.autoRangeX();
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * autorange y.
	 */
	private void onYRangeEditorButton() {
		try {
			plotter.autoRangeY();
		} catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * user selects a new x scale type.
	 * @param itemEvent the item event
	 */
	private void onComboXScaleTypeItemStateChanged(java.awt.event.ItemEvent itemEvent) {
		try {
			// JComboBox fires DESELECTED for the old item and SELECTED for the new one. Filtering
			// to SELECTED means each user choice reaches the plotter once, not twice.
			if (!swingEventsEnabled) return;
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) return;
			// The value is read from the combo rather than from the event item; both refer to the
			// same newly selected entry.
			plotter.setXScaleType((ScaleType)getJComboBoxXScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * user selects a new y scale type.
	 * @param itemEvent the item event
	 */
	private void onComboYScaleTypeItemStateChanged(java.awt.event.ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled) return;
			if (itemEvent.getStateChange() != ItemEvent.SELECTED) return;
			plotter.setYScaleType((ScaleType)getJComboBoxYScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * User edits x range.
	 */
	private void onXRangeChanged() {
		try {
			// The editor's range is passed unchanged to the plotter.
			ValueRange newXRange = getXRangeEditor().getValueRange();
			try {
				// A unit mismatch is shown to the user in an "X range" error dialog instead of
				// going to the global error handler. Other failures fall through to
				// handleException.
				plotter.setXRange(newXRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "X range", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * User edits y range.
	 */
	private void onYRangeChanged() {
		try {
			// This mirrors onXRangeChanged for the y axis, with a "Y range" dialog title.
			ValueRange newYRange = getYRangeEditor().getValueRange();
			try {
				plotter.setYRange(newYRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "Y range", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}
		
	/**
	 * User turns sqrt mode on/off.
	 */
	private void jCheckBoxSqrtMode_ItemStateChanged(java.awt.event.ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled) return;
			// There is no SELECTED filter here because the checkbox state is read directly. Both
			// checking and unchecking are forwarded.
			plotter.setSqrtXMult(getJCheckBoxSqrtMode().isSelected());
		} catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * User presses more button.

	 */
	private void onButtonConfigDialog() {
		try {
			// The dialog is created once and reused. It is relinked to the plotter on every
			// opening, so it always works on this panel's plotter.
			getPlotterSettingsDialog().linkTo(plotter);
			getPlotterSettingsDialog().setVisible(true);
		} catch (Throwable t) {
			handleException(t);
		}
	}
	 	
	/**
	 * {@inheritDoc}
	 */
	public String getHelpId() {
		// This key identifies this panel to the help system.
		return "plotter_property_editor";
	}
	
	/**
	 * Returns the jButtonConfigDialog property value.
	 * @return the jButtonConfigDialog property value
	 */
	private JButton getJButtonConfigDialog() {
		// Every lazy getter follows this pattern: create and configure on the first call, then
		// return the cached instance. If construction fails, the error is reported and the field
		// may stay null or be left partly configured.
		if (jButtonConfigDialog == null) {
			try {
				jButtonConfigDialog = new JButton();
				jButtonConfigDialog.setName("JButtonConfigDialog");
				jButtonConfigDialog.setText("More...");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jButtonConfigDialog;
	}
	
	/**
	 * Returns the x ranmge editor.
	 * @return x range editor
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
	 * Returns the y ranmge editor.
	 * @return y range editor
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
	 * Returns the jCheckBoxSqrtMode property value.
	 * @return the jCheckBoxSqrtMode property value
	 */
	private JCheckBox getJCheckBoxSqrtMode() {
		if (jCheckBoxSqrtMode == null) {
			try {
				jCheckBoxSqrtMode = new JCheckBox();
				jCheckBoxSqrtMode.setName("JCheckBoxSqrtMode");
				jCheckBoxSqrtMode.setText("x sqrt(X)");
				// The checkbox is hidden when created. setPlotter also hides it again.
				jCheckBoxSqrtMode.setVisible(false);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jCheckBoxSqrtMode;
	}
	
	/**
	 * Returns the jComboBoxXScaleType property value.
	 * @return the jComboBoxXScaleType property value
	 */
	private JComboBox getJComboBoxXScaleType() {
		if (jComboBoxXScaleType == null) {
			try {
				jComboBoxXScaleType = new JComboBox();
				jComboBoxXScaleType.setName("JComboBoxXScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxXScaleType;
	}
	
	/**
	 * Returns the jComboBoxYScaleType property value.
	 * @return the jComboBoxYScaleType property value
	 */
	private JComboBox getJComboBoxYScaleType() {
		if (jComboBoxYScaleType == null) {
			try {
				jComboBoxYScaleType = new JComboBox();
				jComboBoxYScaleType.setName("JComboBoxYScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxYScaleType;
	}
	
	/**
	 * Returns the jLabelNegativeValues property value.
	 * Indicates negative values.
	 * @return the jLabelNegativeValues property value
	 */
	private JLabel getJLabelNegativeValues() {
		if (jLabelNegativeValues == null) {
			try {
				jLabelNegativeValues = new JLabel();
				jLabelNegativeValues.setName("JLabelNegativeValues");
				jLabelNegativeValues.setText("Zero or negative values !");
				jLabelNegativeValues.setBackground(new java.awt.Color(204,204,204));
				jLabelNegativeValues.setForeground(new java.awt.Color(215,0,0));
				// The icon comes from the classpath. If the resource is missing, the ImageIcon
				// call throws, and the label is returned without its icon and font because the
				// field was already assigned.
				jLabelNegativeValues.setIcon(new ImageIcon(getClass().getResource("/images/warning.gif")));
				jLabelNegativeValues.setFont(new java.awt.Font("Arial", 1, 12));
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValues;
	}
	
	/**
	 * Returns the jLabelNegativeValuesX property value.
	 * @return the jLabelNegativeValuesX property value
	 */
	private JLabel getJLabelNegativeValuesX() {
		if (jLabelNegativeValuesX == null) {
			try {
				jLabelNegativeValuesX = new JLabel();
				jLabelNegativeValuesX.setName("JLabelNegativeValuesX");
				// This hint sits under the general warning label and tells the user which axis to
				// switch.
				jLabelNegativeValuesX.setText("Change X scale to Lin");
				jLabelNegativeValuesX.setForeground(new java.awt.Color(215,0,0));
				jLabelNegativeValuesX.setHorizontalAlignment(JLabel.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesX;
	}
	
	/**
	 * Returns the jLabelNegativeValuesY property value.
	 * @return the jLabelNegativeValuesY property value
	 */
	private JLabel getJLabelNegativeValuesY() {
		if (jLabelNegativeValuesY == null) {
			try {
				jLabelNegativeValuesY = new JLabel();
				jLabelNegativeValuesY.setName("JLabelNegativeValuesY");
				jLabelNegativeValuesY.setText("Change Y scale to Lin");
				jLabelNegativeValuesY.setForeground(new java.awt.Color(215,0,0));
				jLabelNegativeValuesY.setHorizontalAlignment(JLabel.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesY;
	}
	
	/**
	 * Returns the jLabelXScaleType property value.
	 * @return the jLabelXScaleType property value
	 */
	private JLabel getJLabelXScaleType() {
		if (jLabelXScaleType == null) {
			try {
				jLabelXScaleType = new JLabel();
				jLabelXScaleType.setName("JLabelXScaleType");
				jLabelXScaleType.setText("X: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelXScaleType;
	}
	
	/**
	 * Returns the jLabelYScaleType property value.
	 * @return the jLabelYScaleType property value
	 */
	private JLabel getJLabelYScaleType() {
		if (jLabelYScaleType == null) {
			try {
				jLabelYScaleType = new JLabel();
				jLabelYScaleType.setName("JLabelYScaleType");
				jLabelYScaleType.setText("Y: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelYScaleType;
	}
	
	/**
	 * Returns the top property value.
	 * @return the top property value
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			try {
				jPanelTop = new JPanel();
				jPanelTop.setName("JPanelTop");
				jPanelTop.setBorder(new TitledBorder("Plotter"));
				jPanelTop.setLayout(new GridBagLayout());
				// Row 0 holds four cells: X label, X combo, Y label, Y combo. Every later row
				// spans all four columns with gridwidth 4.
				GridBagConstraints constraints;
				
				// row 0: scale types
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.weightx = 0.0;
				constraints.weighty = 0.0;
				constraints.insets = new Insets(4, 4, 4, 0);				
				// Calling getJPanelTop() inside its own initialization does not recurse, because
				// jPanelTop was assigned above and is no longer null.
				getJPanelTop().add(getJLabelXScaleType(), constraints);
				constraints = new GridBagConstraints();
				constraints.gridx = 1; constraints.gridy = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				// Both combos have weight 0.5 and the labels have 0, so extra width is split
				// evenly between the two combos.
				constraints.weightx = 0.5;
				constraints.weighty = 0.0;
				constraints.insets = new Insets(4, 0, 4, 4);				
				getJPanelTop().add(getJComboBoxXScaleType(), constraints);
				constraints = new GridBagConstraints();
				constraints.gridx = 2; constraints.gridy = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.weightx = 0.0;
				constraints.weighty = 0.0;
				constraints.insets = new Insets(4, 4, 4, 0);				
				getJPanelTop().add(getJLabelYScaleType(), constraints);
				constraints = new GridBagConstraints();
				constraints.gridx = 3; constraints.gridy = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.weightx = 0.5;
				constraints.weighty = 0.0;
				constraints.insets = new Insets(4, 0, 4, 4);				
				getJPanelTop().add(getJComboBoxYScaleType(), constraints);
				// row 1: sqrt mode 
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 1;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 4, 0, 4);
				// The sqrt checkbox takes a full row even while hidden. Hidden components take no
				// space in GridBagLayout.
				getJPanelTop().add(getJCheckBoxSqrtMode(), constraints);
				// row 2: JLabel negative values
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 2;
				constraints.gridwidth = 4;				
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(4, 4, 0, 4);				
				getJPanelTop().add(getJLabelNegativeValues(), constraints);
				// row 3: JLabel negative values X
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 3;
				constraints.gridwidth = 4;				
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 4, 4, 4);				
				getJPanelTop().add(getJLabelNegativeValuesX(), constraints);
				// row 4: JLabel negative values Y
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 4;
				constraints.gridwidth = 4;				
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 4, 4, 4);				
				getJPanelTop().add(getJLabelNegativeValuesY(), constraints);
				// row 5: x range editor
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 5;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				// The range editors have no insets, unlike the surrounding rows.
				getJPanelTop().add(getXRangeEditor(), constraints);
				// row 6: y range editor,
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 6;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				getJPanelTop().add(getYRangeEditor(), constraints);
				// row 7: more button
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 7;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getJButtonConfigDialog(), constraints);
				// row 8:mouse keyboard property editor
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 8;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 1.0;
				// Rows 8 and 9 are the only rows with vertical weight, so they share any extra
				// height equally.
				constraints.weighty = 1.0;
				constraints.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getMouseKeyboardPropertyEditor(), constraints);
				// row 9: x axis chooser
				constraints = new GridBagConstraints();
				constraints.gridx = 0; constraints.gridy = 9;
				constraints.gridwidth = 4;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 1.0;
				constraints.weighty = 1.0;
				constraints.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getXAxisChooser(), constraints);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jPanelTop;
	}
	
	/**
	 * Returns the mouseKeyboardPropertyEditor property value.
	 * @return the mouseKeyboardPropertyEditor property value
	 */
	private PlotterMouseKeyboardHandlerPropertyEditor getMouseKeyboardPropertyEditor() {
		if (mouseKeyboardPropertyEditor == null) {
			try {
				mouseKeyboardPropertyEditor = new PlotterMouseKeyboardHandlerPropertyEditor();
				mouseKeyboardPropertyEditor.setName("MouseKeyboardPropertyEditor");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return mouseKeyboardPropertyEditor;
	}
	
	/**
	 * Returns the plotter settings dialog property value.
	 * @return the plotter settings dialog property value
	 */
	private PlotterSettingsDialog getPlotterSettingsDialog() {
		if (plotterSettingsDialog == null) {
			try {
				// The dialog's owner is the Frame that contains the plotter. If the plotter is not
				// inside a Frame, null is passed as the owner.
				Frame parentFrame = (Frame)SwingUtilities.getAncestorOfClass(
					Frame.class
					, plotter
				);
				// Built on the first "More..." press, so the plotter must already be placed in its
				// window by then.
				plotterSettingsDialog = new PlotterSettingsDialog(parentFrame, true);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return plotterSettingsDialog;
	}
	
	/**
	 * Returns the xAxisChooser property value.
	 * @return the xAxisChooser property value
	 */
	private XAxisChooser getXAxisChooser() {
		if (ivjXAxisChooser == null) {
			try {
				ivjXAxisChooser = new XAxisChooser();
				ivjXAxisChooser.setName("XAxisChooser");
				// Sets the caption shown next to the x-axis variable chooser.
				ivjXAxisChooser.setLabel("X : ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return ivjXAxisChooser;
	}
	
	/**
	 * Returns the jLabelWarning property value.
	 * @return the jLabelWarning property value
	 */
	private JLabel getJLabelWarning() {
		if (jLabelWarning == null) {
			try {
				jLabelWarning = new JLabel();
				jLabelWarning.setName("JLabelWarning");
				jLabelWarning.setText("* Warning message *");
				jLabelWarning.setBackground(new java.awt.Color(204,204,204));
				jLabelWarning.setForeground(new java.awt.Color(215,0,0));
				jLabelWarning.setIcon(new ImageIcon(getClass().getResource("/images/warning.gif")));
				// The warning label starts hidden. displayWarning shows it and clearWarning hides
				// it again.
				jLabelWarning.setVisible(false);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelWarning;
	}

	/**
	 * Display a warnig message with background color for specified components.
	 * @param message warning message
	 * @param components components to change background color. Bkg color is reverted by {@link #clearWarning()} methiod
	 */
	private void displayWarning(String message, JComponent[] components) {
		getJLabelWarning().setText(message);
		getJLabelWarning().setVisible(true);
		for (int i = 0; i < components.length; i++) {
			// The current background is stored before the component is painted yellow, so
			// clearWarning can put it back.
			Color originalBackground = components[i].getBackground();
			components[i].setBackground(Color.yellow);
			componentsWithWarningBackground.put(components[i], originalBackground);
		}
	}

	/**
	 * Display a warnig message without changing background color.
	 * @param message warning message
	 */
	private void displayWarning(String message) {
		// An empty array shows only the message and changes no colours.
		displayWarning(message, new JComponent[0]);
	}

	/**
	 * Display a warnig message with background color for specified component.
	 * @param message warning message
	 * @param component component to change background color. Backr color is reverted by {@link #clearWarning()} methiod
	 */
	private void displayWarning(String message, JComponent component) {
		// A single component is wrapped in a one-element array so the array overload does the
		// work.
		displayWarning(message, new JComponent[] {component});
	}

	/**
	 * Clear warning message and revert components background color.
	 */
	private void clearWarning() {
		getJLabelWarning().setText("");
		getJLabelWarning().setVisible(false);
		// Each recorded component gets its saved background back. The map is then cleared so the
		// next warning starts fresh.
		for (Iterator it = componentsWithWarningBackground.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			JComponent component = (JComponent)entry.getKey();
			Color originalBackground = (Color)entry.getValue();
			component.setBackground(originalBackground);
		}
		componentsWithWarningBackground.clear();
	}

	/**
	 * Initialize GUI.
	 */
	private void initialize() {
		try {
			setName("PlotterPropertyEditor");
			setLayout(new BorderLayout());
			// Initial size for standalone use. A parent layout may resize the panel.
			setSize(157, 391);
			// In BorderLayout.NORTH the panel keeps its preferred height, and the width stretches
			// to fill the container.
			add(getJPanelTop(), BorderLayout.NORTH);
			// Captured right after the combo is created, before any warning has turned it yellow.
			defaultComboBackground = getJComboBoxXScaleType().getBackground();
			initConnections();
		} catch (Throwable t) {
			handleException(t);
		}
	}
	
	/**
	 * Initialize event handlers.
	 * @throws Exception on error
	 */
	private void initConnections() throws Exception {
		// Every interactive widget registers the same handler. Range editors register twice: once
		// for property changes and once for their reset button.
		getJComboBoxXScaleType().addItemListener(ivjEventHandler);
		getJComboBoxYScaleType().addItemListener(ivjEventHandler);
		getXRangeEditor().addPropertyChangeListener(ivjEventHandler);
		getYRangeEditor().addPropertyChangeListener(ivjEventHandler);
		getXRangeEditor().addResetRangeListener(ivjEventHandler);
		getYRangeEditor().addResetRangeListener(ivjEventHandler);
		getJCheckBoxSqrtMode().addItemListener(ivjEventHandler);
		getJButtonConfigDialog().addActionListener(ivjEventHandler);
	}

	/**
	 * Handle an exception.
	 * @param exception the cought exception
	 */
	private void handleException(Throwable exception) {
		// All caught throwables in this panel go to the application's common error handler.
		JanisErrorHandler.catchError(exception);
	}	
	
	/**
	 * Listen to {@link PlotterEvent}s.
	 * {@inheritDoc}
	 */
	public void onPlotterEvent(PlotterEvent e) {
		// The type of the event payload depends on the event type: ScaleType for scale changes,
		// ValueRange for range changes, Boolean for warnings.
		switch (e.getType()) {
			case PlotterEvent.X_SCALE_CHANGED: { // x scale type
				ScaleType newXType = (ScaleType)e.getMessage();
				// If the new type differs from the current selection, the combo fires SELECTED.
				// Since swingEventsEnabled is still true here, the handler forwards that same type
				// to plotter.setXScaleType.
				getJComboBoxXScaleType().setSelectedItem(newXType);
				break;
			}
			case PlotterEvent.Y_SCALE_CHANGED: { // y scale type
				ScaleType newYType = (ScaleType)e.getMessage();
				getJComboBoxYScaleType().setSelectedItem(newYType);
				break;
			}
			case PlotterEvent.X_RANGE_CHANGED: { // x range
				ValueRange newXRange = (ValueRange)e.getMessage();
				// Updates the editor display to the range the plotter now uses, for example after
				// an autorange.
				getXRangeEditor().setValueRange(newXRange);
				break;
			}
			case PlotterEvent.Y_RANGE_CHANGED: { // y range
				ValueRange newYRange = (ValueRange)e.getMessage();
				getYRangeEditor().setValueRange(newYRange);
				break;
			}
			case PlotterEvent.SHOW_NEGATIVE_X_VALUES_WARNING: { // x negative values warning
				// Example: X true, Y false shows the general label and the X hint and turns the X
				// combo yellow. A later X false hides both labels, since neither flag is set, and
				// restores the default colour.
				showWarningX = ((Boolean)e.getMessage()).booleanValue();
				getJLabelNegativeValues().setVisible(showWarningX || showWarningY);
				getJLabelNegativeValuesX().setVisible(showWarningX);
				getJComboBoxXScaleType().setBackground(showWarningX ? Color.yellow : defaultComboBackground);
				break;
			}
			case PlotterEvent.SHOW_NEGATIVE_Y_VALUES_WARNING: { // y negative values warning
				showWarningY = ((Boolean)e.getMessage()).booleanValue();
				getJLabelNegativeValues().setVisible(showWarningX || showWarningY);
				getJLabelNegativeValuesY().setVisible(showWarningY);
				// The Y combo is restored to defaultComboBackground, which was captured from the X
				// combo.
				getJComboBoxYScaleType().setBackground(showWarningY ? Color.yellow : defaultComboBackground);
				break;
			}
			// Any other plotter event type is ignored by this panel.
			default:
				break;
		}
	}
		
}
