/*
 * Builds a Swing panel that edits how a Tabler produces its first column. The column can use the
 * original data values, interpolated values sampled linearly by a step or logarithmically per
 * decade, or both, within a min/max range, with the x variable picked in an XAxisChooser. Lazy
 * getters create each component once, initialize lays them out, wires one shared EventHandler and
 * then fills the controls from the tabler through updateGUI. User actions flow through the handler
 * into updateTabler, which validates every field and writes range and sampler only when all checks
 * pass. onTablerEvent refreshes the controls whenever the tabler reports changed parameters.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.XAxisChooser;
import janus.help.HelpBroker;
import janus.math.units.UnitException;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.table.LinSampler;
import janus.view.table.LogSampler;
import janus.view.table.NullSampler;
import janus.view.table.Sampler;
import janus.view.table.TablingTablerParameters;
import janus.view.table.TooManySamplesException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.brametro.tools.Java14Helper;

/** A property editor for a <code>Tabler</code>.
 *
 */
public class TablerPropertyEditor extends JPanel implements TablerListener, HelpBroker {

	/**
	 * Used by updateGUI to log a sampler type it cannot show.
	 */
	private static final Logger logger = Logger.getLogger(TablerPropertyEditor.class);
	/**
	 * Model being edited; it stays null with the default constructor, in which case updateTabler
	 * returns right after clearing warnings and the x-axis chooser gets no variables or listener.
	 */
	private Tabler tabler = null;
	/**
	 * Created lazily and reused; it is relinked to the tabler each time it is opened.
	 */
	private TablerConfigDialog tablerSettingsDialog = null;
	private JPanel jPanelTop = null;
	private JButton jButtonConfigDialog = null;
	private JLabel jLabelXValues = null;
	private JCheckBox jCheckBoxXValuesData = null;
	private JCheckBox jCheckBoxXValuesSampler = null;
	private JLabel jLabelSamplerLinStep = null;
	private JLabel jLabelSamplerLogStep = null;
	private JTextField jTextFieldSamplerLinStep = null;
	private JTextField jTextFieldSamplerLogStep = null;
	private ButtonGroup buttonGroupSampler = null;
	private JRadioButton jRadioButtonSamplerLin = null;
	private JRadioButton jRadioButtonSamplerLog = null;
	private JButton jButtonXMax = null;
	private JButton jButtonXMin = null;
	private JTextField jTextFieldXMax = null;
	private JTextField jTextFieldXMin = null;
	private XAxisChooser xAxisChooser = null;
	private JLabel jLabelWarning = null;
	/**
	 * Maps each component currently painted yellow to the background it had before, so
	 * clearWarning can restore it. Every updateTabler call clears first and shows at most one
	 * warning, so each stored colour is the pre-highlight one.
	 */
	private Map componentsWithWarningBackground = new HashMap();
	/**
	 * Lowered at the start of updateGUI and raised again at its end.
	 */
	private boolean swingEventsEnabled = true;
	/**
	 * One handler instance is registered on every input control by initConnections and dispatches
	 * on the event source.
	 */
	private EventHandler eventHandler = new EventHandler();
	
	/** This class handles Swing events.
	 */
	private class EventHandler implements java.awt.event.ActionListener {
		/**
		 * Sources are compared by identity against the lazy getters, which return the same
		 * instance once built, so each event matches at most one branch. Radio buttons re-enable
		 * the sampler controls first so only the chosen mode's step field is active before the
		 * values are pushed; both min and max buttons switch the tabler to adaptive range instead
		 * of reading the fields.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == TablerPropertyEditor.this.getJButtonConfigDialog()) {
				onJButtonConfigDialog();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJCheckBoxXValuesData()) {
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJCheckBoxXValuesSampler()) {
				onJCheckBoxXValuesSampler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJTextFieldSamplerLogStep()) {
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJTextFieldSamplerLinStep()) {
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJTextFieldXMin()) {
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJTextFieldXMax()) {
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJRadioButtonSamplerLin()) {
				enableSamplerControls(true);
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJRadioButtonSamplerLog()) {
				enableSamplerControls(true);					
				updateTabler();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJButtonXMin()) {
				onJButtonAutoRange();
			}
			if (e.getSource() == TablerPropertyEditor.this.getJButtonXMax()) {
				onJButtonAutoRange();
			}
		}
	}

	/** This is the default constructor. No <code>Tabler</code> is edited.
	 */
	public TablerPropertyEditor() {
		// Without a tabler, initialize builds the UI but skips updateGUI, so the controls keep
		// their built-in defaults.
		super();
		initialize();
	}
		
	/** Constructor that initialize the <code>Tabler</code> to edit. */
	public TablerPropertyEditor(Tabler tabler) {
		super();
		// Must be stored before initialize, because getXAxisChooser and the updateGUI call inside
		// initialize both read it.
		this.tabler = tabler;
		initialize();
	}
	
	public String getHelpId() {
		// Fixed identifier handed to the help system through HelpBroker.
		return  "tabler_property_editor";
	}
	/**
	 * This method initializes jButtonConfigDialog
	 *    
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConfigDialog() {
		// If construction fails, the error goes to handleException instead of aborting the caller.
		if (jButtonConfigDialog == null) {
			try {
				jButtonConfigDialog = new JButton();
				jButtonConfigDialog.setName("JButtonConfigDialog");
				jButtonConfigDialog.setText("More...");
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jButtonConfigDialog;
	}

	/**
	 * This method initializes jLabelXValues
	 *    
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelXValues() {
		if (jLabelXValues == null) {
			jLabelXValues = new JLabel("1st column values :");
			jLabelXValues.setName("JLabelXValues");
		}
		return jLabelXValues;
	}

	/**
	 * This method initializes jCheckBoxXValuesData
	 *    
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxXValuesData() {
		if (jCheckBoxXValuesData == null) {
			jCheckBoxXValuesData = new JCheckBox("original values");
			jCheckBoxXValuesData.setName("JCheckBoxXValuesData");
		}
		return jCheckBoxXValuesData;
	}

	/**
	 * This method initializes jCheckBoxXValuesSampler
	 *    
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxXValuesSampler() {
		if (jCheckBoxXValuesSampler == null) {
			jCheckBoxXValuesSampler = new JCheckBox("interpolated values");
			jCheckBoxXValuesSampler.setName("JCheckBoxXValuesSampler");
			// The sampler checkbox starts selected, matching the interpolated mode being enabled
			// by default.
			jCheckBoxXValuesSampler.setSelected(true);;
			jCheckBoxXValuesSampler.setEnabled(true);;
			
			// This call builds the radio buttons and step fields through their getters; since Log
			// starts selected, only the log step field and label end up enabled at first.
			enableSamplerControls(true);
		}
		return jCheckBoxXValuesSampler;
	}

	/**
	 * This method initializes jLabelSamplerLinStep
	 *    
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelSamplerLinStep() {
		if (jLabelSamplerLinStep == null) {
			jLabelSamplerLinStep = new JLabel("step =");
			jLabelSamplerLinStep.setName("JLabelSamplerLinStep");
		}
		return jLabelSamplerLinStep;
	}
	
	/**
	 * This method initializes jLabelSamplerLogStep
	 *    
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelSamplerLogStep() {
		if (jLabelSamplerLogStep == null) {
			jLabelSamplerLogStep = new JLabel("per decade =");
			jLabelSamplerLogStep.setName("JLabelSamplerLogStep");
		}
		return jLabelSamplerLogStep;
	}

	/**
	 * This method initializes jTextFieldSamplerLinStep
	 *    
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldSamplerLinStep() {
		if (jTextFieldSamplerLinStep == null) {
			try {
				jTextFieldSamplerLinStep = new JTextField();
				jTextFieldSamplerLinStep.setName("JTextFieldSamplerLinStep");
				// Six columns gives the step fields a fixed preferred width instead of collapsing
				// in the grid.
				jTextFieldSamplerLinStep.setColumns(6);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jTextFieldSamplerLinStep;
	}

	/**
	 * This method initializes jTextFieldSamplerLogStep
	 *    
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldSamplerLogStep() {
		if (jTextFieldSamplerLogStep == null) {
			try {
				jTextFieldSamplerLogStep = new JTextField();
				jTextFieldSamplerLogStep.setName("JTextFieldSamplerLogStep");
				jTextFieldSamplerLogStep.setColumns(6);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jTextFieldSamplerLogStep;
	}

	/**
	 * This method initializes buttonGroupSampler
	 *    
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getButtonGroupSampler() {
		if (buttonGroupSampler == null) {
			buttonGroupSampler = new ButtonGroup();
		}
		return buttonGroupSampler;
	}

	/**
	 * This method initializes jRadioButtonSamplerLin
	 *    
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonSamplerLin() {
		if (jRadioButtonSamplerLin == null) {
			jRadioButtonSamplerLin = new JRadioButton("lin :");
			jRadioButtonSamplerLin.setName("JRadioButtonSamplerLin");
			// Sharing one group makes lin and log mutually exclusive; with Log selected at
			// creation, a user click can only move the selection, which updateTabler expects when
			// it requires one of them to be selected.
			getButtonGroupSampler().add(jRadioButtonSamplerLin);
		}
		return jRadioButtonSamplerLin;
	}

	/**
	 * This method initializes jRadioButtonSamplerLog
	 *    
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonSamplerLog() {
		if (jRadioButtonSamplerLog == null) {
			jRadioButtonSamplerLog = new JRadioButton("log :");
			jRadioButtonSamplerLog.setName("JRadioButtonSamplerLog");
			// Logarithmic sampling is the default mode.
			jRadioButtonSamplerLog.setSelected(true);
			getButtonGroupSampler().add(jRadioButtonSamplerLog);
		}
		return jRadioButtonSamplerLog;
	}

	/**
	 * This method initializes jButtonXMin
	 *    
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonXMin() {
		if (jButtonXMin == null) {
			try {
				jButtonXMin = new JButton();
				jButtonXMin.setName("JButtonXMin");
				jButtonXMin.setText("min=");
				// The border, margin and right alignment make the button look like a "min=" label
				// beside its field, while a click still triggers auto-range.
				jButtonXMin.setBorderPainted(false);
				jButtonXMin.setMargin(new java.awt.Insets(0, 0, 0, 0));
				jButtonXMin.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
				// Keeps a mouse click on the button from pulling focus away from the text fields.
				jButtonXMin.setRequestFocusEnabled(false);
				Java14Helper.Component_setFocusable(jButtonXMin, false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jButtonXMin;
	}

	/**
	 * This method initializes jButtonXMax
	 *    
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonXMax() {
		if (jButtonXMax == null) {
			try {
				jButtonXMax = new JButton();
				jButtonXMax.setName("JButtonXMax");
				jButtonXMax.setText("max=");
				jButtonXMax.setBorderPainted(false);
				jButtonXMax.setMargin(new java.awt.Insets(0, 0, 0, 0));
				jButtonXMax.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
				jButtonXMax.setRequestFocusEnabled(false);
				Java14Helper.Component_setFocusable(jButtonXMax, false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jButtonXMax;
	}

	/**
	 * This method initializes jTextFieldXMin
	 *    
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldXMin() {
		if (jTextFieldXMin == null) {
			try {
				jTextFieldXMin = new JTextField();
				jTextFieldXMin.setName("JTextFieldXMin");
				// Tab from min goes to max; calling getJTextFieldXMax here means building the min
				// field also builds the max field.
				Java14Helper.JComponent_setNextFocusableComponent(jTextFieldXMin, getJTextFieldXMax());
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jTextFieldXMin;
	}

	/**
	 * This method initializes jTextFieldXMax
	 *    
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldXMax() {
		if (jTextFieldXMax == null) {
			try {
				jTextFieldXMax = new JTextField();
				jTextFieldXMax.setName("JTextFieldXMax");
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jTextFieldXMax;
	}
	
	/**
	 * This method initializes jPanelTop	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTop() {
		// Inside this block the nested getJPanelTop() calls return the panel already assigned
		// above instead of rebuilding it. The grid has four columns and rows: label, data
		// checkbox, sampler checkbox, lin row, log row, min row, max row, config button, warning,
		// chooser.
		if (jPanelTop == null) {
			try {
				jPanelTop = new JPanel();
				jPanelTop.setName("JPanelTop");
				jPanelTop.setBorder(new TitledBorder("Tabler"));
				jPanelTop.setLayout(new GridBagLayout());
				// Each gridy = row++ claims a new row, and row-1 puts more cells on the row just
				// claimed; for example the lin radio takes row 3, leaving row at 4, and its label
				// and field use row-1 = 3.
				int row = 0;
				java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
				getJPanelTop().add(getJLabelXValues(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJCheckBoxXValuesData(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJCheckBoxXValuesSampler(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
				// The 20-pixel left inset indents the radio buttons under the sampler checkbox.
				gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
				getJPanelTop().add(getJRadioButtonSamplerLin(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = row-1;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJLabelSamplerLinStep(), gridBagConstraints);
			    
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = row-1;
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJTextFieldSamplerLinStep(), gridBagConstraints);
				
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
				gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
				getJPanelTop().add(getJRadioButtonSamplerLog(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = row-1;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJLabelSamplerLogStep(), gridBagConstraints);				
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = row-1;
				gridBagConstraints.gridwidth = 2;
				gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
				gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
				gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
				getJPanelTop().add(getJTextFieldSamplerLogStep(), gridBagConstraints);				
				
				// X min & max
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				// The min button takes the current row without advancing; the min field next to it
				// uses row++, so both share row 5.
				gridBagConstraints.gridy = row;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 0.0D;
				getJPanelTop().add(getJButtonXMin(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 3;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// Extra horizontal space goes to the field, not to the min/max button.
				gridBagConstraints.weightx = 1.0D;
				gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
				getJPanelTop().add(getJTextFieldXMin(), gridBagConstraints);
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 0.0D;
				getJPanelTop().add(getJButtonXMax(), gridBagConstraints);
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 3;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 1.0D;
				gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
				getJPanelTop().add(getJTextFieldXMax(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
				getJPanelTop().add(getJButtonConfigDialog(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
				getJPanelTop().add(getJLabelWarning(), gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = row++;
				gridBagConstraints.gridwidth = 4;
				// Weight in both directions lets the chooser take whatever space is left at the
				// bottom.
				gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
				gridBagConstraints.weightx = 1.0D;
				gridBagConstraints.weighty = 1.0D;
				gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
				getJPanelTop().add(getXAxisChooser(), gridBagConstraints);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jPanelTop;
	}
	
	/**
	 * This method initializes xAxisChooser	
	 * 	
	 * @return janus.gui.viewer.common.XAxisChooser	
	 */
	private XAxisChooser getXAxisChooser() {
		if (xAxisChooser == null) {
			try {
				xAxisChooser = new XAxisChooser();
				xAxisChooser.setName("XAxisChooser");
				xAxisChooser.setLabel("1st column : ");
				// With a tabler, the chooser lists the table type's x variables, shows the current
				// one and notifies the tabler directly, so variable changes bypass updateTabler.
				// This runs while the panel is built, which is why updateGUI can use the field
				// directly.
				if (tabler != null) {
					xAxisChooser.setVariables(tabler.getTableType().getXAxisVariables());
					xAxisChooser.selectVariable(tabler.getTablerParameters().getXVariable());
					xAxisChooser.addListener(tabler);
				}
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return xAxisChooser;
	}
	
	/**
	 * This method initializes jLabelWarning	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelWarning() {
		if (jLabelWarning == null) {
			try {
				jLabelWarning = new JLabel();
				jLabelWarning.setName("JLabelWarning");
				// Placeholder text; the label stays hidden until displayWarning sets a real
				// message.
				jLabelWarning.setText("* Warning message *");
				jLabelWarning.setBackground(new java.awt.Color(204,204,204));
				jLabelWarning.setForeground(new java.awt.Color(215,0,0));
				// The icon is loaded from the classpath, so a missing resource fails here and is
				// passed to handleException.
				jLabelWarning.setIcon(new ImageIcon(getClass().getResource("/images/warning.gif")));
				jLabelWarning.setVisible(false);
			} catch (java.lang.Throwable exc) {
				handleException(exc);
			}
		}
		return jLabelWarning;
	}
	
	/** Displays a warning, a message, and paint in yellow the backround of the
	 * specified input components. */
	private void displayWarning(String message, JComponent []coloredComponents) {
		// Shows the message, then turns each listed component yellow after recording its earlier
		// background; an empty array only shows the message.
		getJLabelWarning().setText(message);
		getJLabelWarning().setVisible(true);
		for (int i = 0; i < coloredComponents.length; i++) {
			Color originalBackground = coloredComponents[i].getBackground();
			coloredComponents[i].setBackground(Color.yellow);
			componentsWithWarningBackground.put(coloredComponents[i],originalBackground);
		}
	}
	
	private void displayWarning(String message) {
		// Message-only form, with no field highlighted.
		displayWarning(message, new JComponent[]{});
	}
	
	private void displayWarning(String message, JComponent coloredComponent) {
		// Single-field form.
		displayWarning(message, new JComponent[]{coloredComponent});
	}
	
	/**
	 * Undoes displayWarning: hides the label, restores every recorded background and empties the
	 * map so the next warning starts fresh.
	 */
	private void clearWarning() {
		getJLabelWarning().setText("");
		getJLabelWarning().setVisible(false);
		for (Iterator it = componentsWithWarningBackground.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			JComponent component = (JComponent) entry.getKey();
			Color originalBackground = (Color) entry.getValue();
			component.setBackground(originalBackground);
		}
		componentsWithWarningBackground.clear();
	}
	
	/** Method to handle unexpected errors. */
	private void handleException(java.lang.Throwable exception) {
		// All unexpected errors of this panel go to the application's central error handler.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initializes connections
	 */
	private void initConnections() {
		// Text fields fire an action only when Enter is pressed, so typed values reach the tabler
		// on Enter; the x-axis chooser is not wired here because the tabler listens to it
		// directly.
		getJCheckBoxXValuesData().addActionListener(eventHandler);
		getJCheckBoxXValuesSampler().addActionListener(eventHandler);
		getJTextFieldXMin().addActionListener(eventHandler);
		getJTextFieldXMax().addActionListener(eventHandler);
		getJButtonConfigDialog().addActionListener(eventHandler);
		getJButtonXMin().addActionListener(eventHandler);
		getJButtonXMax().addActionListener(eventHandler);
		getJRadioButtonSamplerLin().addActionListener(eventHandler);
		getJRadioButtonSamplerLog().addActionListener(eventHandler);
		getJTextFieldSamplerLinStep().addActionListener(eventHandler);
		getJTextFieldSamplerLogStep().addActionListener(eventHandler);
	}
	
	private void onJButtonConfigDialog() {
		try {
			// Relinking before showing makes the dialog reflect the tabler edited now.
			getTablerSettingsDialog().linkTo(tabler);
			getTablerSettingsDialog().setVisible(true);
		} catch (Throwable exc) {
			handleException(exc);
		}
	}
	
	
	private void enableSamplerControls(boolean samplerEnabled) {
		// Radios follow the flag; each step field and label is enabled only when the flag is set
		// and its own radio is selected. For example true with Log selected leaves the lin step
		// disabled and the log step enabled, while false disables all.
		getJRadioButtonSamplerLin().setEnabled(samplerEnabled);
		getJRadioButtonSamplerLog().setEnabled(samplerEnabled);
		getJTextFieldSamplerLinStep().setEnabled(samplerEnabled && getJRadioButtonSamplerLin().isSelected());
		getJTextFieldSamplerLogStep().setEnabled(samplerEnabled && getJRadioButtonSamplerLog().isSelected());
		getJLabelSamplerLinStep().setEnabled(samplerEnabled && getJRadioButtonSamplerLin().isSelected());
		getJLabelSamplerLogStep().setEnabled(samplerEnabled && getJRadioButtonSamplerLog().isSelected());
	}
	
	private void onJCheckBoxXValuesSampler() {
		// Unchecking leads updateTabler to use NullSampler, so the sampler controls are greyed out
		// before the push.
		boolean selected = getJCheckBoxXValuesSampler().isSelected();
		enableSamplerControls(selected);
		updateTabler();
	}
	
	private void onJButtonAutoRange() {
		try {
			// Lets the tabler derive the range itself; the min/max fields are not read.
			tabler.setRangeMode(Tabler.RANGE_ADAPT);
		} catch (Throwable exc) {
			handleException(exc);
		}
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		try {
			setName("TablerPropertyEditor");
			setLayout(new BorderLayout());
			// This size is also what main uses for its frame.
			setSize(160, 399);
			add(getJPanelTop(),BorderLayout.NORTH);
			initConnections();
			// The editor is filled from the model only after all connections are in place. The
			// default constructor skips this step, and without a tabler the input handlers leave
			// the model untouched.
			if (tabler != null) {
				updateGUI(tabler);
			}
		} catch (java.lang.Throwable exc) {
			handleException(exc);
		}
	}
	
	/**
	 * Main entry point for the application.
	 * @param args An array of command-line arguments.
	 */
	public static void main(String[] args) {
		try {
			// Stand-alone demo with the default constructor, so no tabler is edited; closing the
			// window exits the JVM.
			javax.swing.JFrame frame = new javax.swing.JFrame();
			TablerPropertyEditor aTablerPropertyEditor;
			aTablerPropertyEditor = new TablerPropertyEditor();
			frame.setContentPane(aTablerPropertyEditor);
			frame.setSize(aTablerPropertyEditor.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}
	
	public void onTablerEvent(TablerEvent e) {
		switch (e.getType()) {
			// Only parameter changes refresh the controls; other event types are ignored.
			case TablerEvent.PARAMETERS_CHANGED: {
				updateGUI(tabler);
				break;
			}
		}
	}

	/**
	 * The parameter shadows the field; both callers pass the field. Setting selection or text
	 * programmatically does not fire action events in Swing, so this refresh does not loop back
	 * into updateTabler.
	 */
	private void updateGUI(Tabler tabler) {
		swingEventsEnabled = false;
		TablingTablerParameters params =  tabler.getTablerParameters();
		// Uses the field directly; it is non-null here because getJPanelTop created the chooser
		// before initialize calls this.
		xAxisChooser.selectVariable(params.getXVariable());
		getJCheckBoxXValuesData().setSelected(tabler.isUseXValuesFromData());

		Sampler sampler = params.getXSampler();

		// Interpolated values for the x axis
		if (sampler instanceof NullSampler) {
			getJCheckBoxXValuesSampler().setSelected(false);
			enableSamplerControls(false);
		} else if (sampler instanceof LinSampler) {
			getJCheckBoxXValuesSampler().setSelected(true);
			getJRadioButtonSamplerLin().setSelected(true);
			enableSamplerControls(true);
			LinSampler linSampler = (LinSampler) sampler;
			getJTextFieldSamplerLinStep().setText(ValueFormat.formatBestUnit(linSampler.getStep()));
		} else if (sampler instanceof LogSampler) {
			getJCheckBoxXValuesSampler().setSelected(true);
			getJRadioButtonSamplerLog().setSelected(true);
			enableSamplerControls(true);
			LogSampler logSampler = (LogSampler) sampler;
			getJTextFieldSamplerLogStep().setText(Integer.toString(logSampler.getNbPerDecade()));
		}  else {
			// An unknown sampler is only logged; the sampler controls keep their previous state.
			logger.error("Unexpected sampler : " + sampler.getClass());
		}
		// X range
		if (params.getRange() != null) {
			if (params.getRange().isEmpty()) {
				getJTextFieldXMin().setText("");
				getJTextFieldXMax().setText("");
			} else {
				getJTextFieldXMin().setText(ValueFormat.formatBestUnit(params.getRange().getMin()));
				getJTextFieldXMax().setText(ValueFormat.formatBestUnit(params.getRange().getMax()));				
			}        
		}

		swingEventsEnabled = true;
	}


	/** Update the Tabler parameters with user input. The range and the sampler
	 * are set only if all values are correct.
	 */
	private void updateTabler() {
		// Clearing first removes any highlight from a previous attempt, even if the same error
		// shows again.
		clearWarning();
		if (tabler == null) {
			return;
		}
		// x axis
		tabler.setUseXValuesFromData(getJCheckBoxXValuesData().isSelected());

		Sampler sampler;
		if (getJCheckBoxXValuesSampler().isSelected()) {
			// Interpolated x values
			if (getJRadioButtonSamplerLin().isSelected()) {			
				String stepStr = getJTextFieldSamplerLinStep().getText().trim();
				// A blank step returns silently: no warning, and range and sampler stay unchanged.
				if (stepStr.length() <= 0) {
					return;
				}
				try {
					Value step = ValueFormat.parse(stepStr);
					// The step must be strictly positive; "0" or "-1" gives a warning on the lin
					// step field.
					if (step.getSign() <= 0) {
						displayWarning("'step' must be positive", getJTextFieldSamplerLinStep());
						return;
					}
					sampler = new LinSampler(step);
				} catch(NumberFormatException e) {
					displayWarning("invalid 'step' value", getJTextFieldSamplerLinStep());
					return;
				}
			} else {
				if (! getJRadioButtonSamplerLog().isSelected()) {
					// Reached only if neither radio is selected; the exception is not caught in
					// this method.
					throw new IllegalStateException("No radio button selected");
				}
				String stepStr = getJTextFieldSamplerLogStep().getText().trim();
				if (stepStr.length() <= 0) {
					return;
				}
				try {
					int step = Integer.parseInt(stepStr);
					// The per-decade count must be a whole number of at least 1; "0" warns, "2.5"
					// fails parsing as invalid.
					if (step < 1) {
						displayWarning("'per decade' must be >= 1", getJTextFieldSamplerLogStep());
						return;
					}
					sampler = new LogSampler(step);
				} catch(NumberFormatException e) {
					displayWarning("invalid 'per decade' value", getJTextFieldSamplerLogStep());
					return;
				}
			}
		} else {
			sampler = NullSampler.INSTANCE;
		}

		Value xMin;
		try {
			// Unlike the step fields, an empty min gets a warning instead of a silent return.
			if (getJTextFieldXMin().getText().length() <= 0) {
				displayWarning("enter a 'min' value", getJTextFieldXMin());
				return;
			} else {
				xMin = ValueFormat.parse(getJTextFieldXMin().getText());
			}
		} catch(NumberFormatException e) {
			displayWarning("invalid 'min' value", getJTextFieldXMin());
			return;
		} catch(UnitException e) {
			displayWarning("'min' value : " + e.getMessage(), getJTextFieldXMin());
			return;
		}

		Value xMax;
		try {
			if (getJTextFieldXMax().getText().length() <= 0) {
				displayWarning("enter a 'max' value", getJTextFieldXMax());
				return;
			} else {
				xMax = ValueFormat.parse(getJTextFieldXMax().getText());
			}
		} catch(NumberFormatException e) {
			displayWarning("invalid 'max' value", getJTextFieldXMax());
			return;
		} catch(UnitException e) {
			displayWarning("'max' value : " + e.getMessage(), getJTextFieldXMax());
			return;
		}
		
		// Min and max must have homogeneous units; both fields are highlighted otherwise.
		if (! xMin.getUnit().isHomogeneous(xMax.getUnit())) {
			displayWarning("non homogeneous units", new JComponent[] {
					getJTextFieldXMin(),
					getJTextFieldXMax()
				});
			return;
		}
		
		// Equal bounds pass; only min greater than max, such as min 5 and max 2, is rejected.
		if (xMin.compareTo(xMax) > 0) {
			displayWarning("'min' must be <= 'max'", new JComponent[] {
					getJTextFieldXMin(),
					getJTextFieldXMax()
				});
			return;
		}
		
		// Built only after the ordering check, so the range always has min <= max.
		ValueRange range = new ValueRange(xMin, xMax);

		// Logarithmic sampling needs a strictly positive start: min 0 has sign 0 and is rejected.
		if (sampler instanceof LogSampler && xMin.getSign() != 1) {
			displayWarning("'min' must be > 0.0", getJTextFieldXMin());
			return;
		}
		
		// The linear step's unit must be homogeneous with the range units, checked against min
		// since min and max already agree.
		if (sampler instanceof LinSampler && ! ((LinSampler)sampler).getStep().getUnit().isHomogeneous(xMin.getUnit())) {
			displayWarning("non homogeneous units", getJTextFieldSamplerLinStep());
			return;
		}
		
		try {
			// The sampler estimates its sample count for the range; more than 100000, or a
			// TooManySamplesException, is refused before the tabler is touched.
			int estimatedNbSamples = sampler.estimateNumberOfSamples(range);
			if (estimatedNbSamples > 100000) {
				displayWarning("too many interpolated values");
				return;
			}
		} catch(UnitException e) {
			displayWarning("non homogeneous units");
			return;
		} catch(TooManySamplesException e) {
			displayWarning("too many interpolated values");
			return;
		}
		
		// Reached only when every check passed; the range is set before the sampler.
		tabler.setRange(range);
		tabler.setXSampler(sampler);
	}

	/**
	 * Public, lazily created accessor; the same dialog instance is reused for every opening.
	 */
	public TablerConfigDialog getTablerSettingsDialog() {
		if (tablerSettingsDialog == null) {
			tablerSettingsDialog = new TablerConfigDialog();
		}
		return tablerSettingsDialog;
	}
}
