/*
 * Shows a labelled combo box of the available format ids and keeps its selection in step with a
 * bound "selectedFormat" property, so other code can read or set the format through the property
 * while the user picks it in the combo. Two listeners on one handler object do the syncing: a
 * combo item change copies the item into the property, and a property change copies the value back
 * into the combo. The shared "aligning" flag stops each copy from echoing back. A second bound
 * property, "layoutMode", re-places the label and combo side by side or stacked whenever it
 * changes.
 */
package janus.gui.database;

import janus.JanisErrorHandler;

public class FormatChooserComponent extends javax.swing.JPanel {
	
	// GUI components
	
	private javax.swing.JLabel jLabelFormat = null;
	private javax.swing.JComboBox jComboBoxFormat = null;
	
	// Selected format
	
	private janus.format.FormatId fieldSelectedFormat = null;
	
	// Guard against re-entrant synchronization between the combo box and the property
	
	private boolean aligning = false;
	
	// Layout modes
	
	public final static int HORIZONTAL = 0;
	/**
	 * The two values layoutMode() accepts; setLayoutMode stores any int, but other values make the
	 * relayout throw.
	 */
	public final static int VERTICAL = 1;
	
	// Current layout mode
	
	private int layoutMode = FormatChooserComponent.HORIZONTAL;
	
	public FormatChooserComponent() {
		super();
		this.layoutMode = FormatChooserComponent.HORIZONTAL;
		// The field is set before initialize() because initialize() lays the panel out from it.
		initialize();
	}
	
	private javax.swing.JComboBox getJComboBoxFormat() {
		if (this.jComboBoxFormat == null) {
			try {
				this.jComboBoxFormat = new javax.swing.JComboBox();
				this.jComboBoxFormat.setName("JComboBoxFormat");
				// Built from the array of available ids; a non-empty array makes its first id the
				// initial selection, and an empty one leaves the selection null.
				this.jComboBoxFormat.setModel(new javax.swing.DefaultComboBoxModel(janus.format.tools.AvailableFormatIds.getFormatIds()));
				this.jComboBoxFormat.setRenderer(new FormatListCellRenderer());
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return this.jComboBoxFormat;
	}
	
	private javax.swing.JLabel getJLabelFormat() {
		if (this.jLabelFormat == null) {
			try {
				this.jLabelFormat = new javax.swing.JLabel();
				this.jLabelFormat.setName("JLabelFormat");
				this.jLabelFormat.setText("Format : ");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return this.jLabelFormat;
	}
	
	private void initConnections() throws java.lang.Exception {
		getJComboBoxFormat().addItemListener(eventHandler);
		addPropertyChangeListener(eventHandler);
		// Run once after the listeners are attached so the property starts equal to the combo's
		// initial item, not null; with an empty model it stays null.
		onComboFormatItemStateChanged();
	}
	
	private void initialize() {
		try {
			setName("FormatChooserComponent");
			setLayout(new java.awt.GridBagLayout());
			// No validate() here, since the panel is still being built and has no parent yet.
			layoutMode(layoutMode, false);
			initConnections();
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	
	private EventHandler eventHandler = new EventHandler();
	
	private class EventHandler implements java.awt.event.ItemListener, java.beans.PropertyChangeListener {
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			// Swing sends two item events per change (DESELECTED, then SELECTED), and both see the
			// new item; the second set fires nothing because the old and new values are equal.
			if (e.getSource() == FormatChooserComponent.this.getJComboBoxFormat()) {
				FormatChooserComponent.this.onComboFormatItemStateChanged();
			}
		}
		
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// The panel also reports its own inherited properties to this listener, so only these
			// two names are acted on.
			if ((evt.getSource() == FormatChooserComponent.this) && (evt.getPropertyName().equals("selectedFormat"))) {
				FormatChooserComponent.this.onPropertyChangeSelectedFormat();
			} else if ((evt.getSource() == FormatChooserComponent.this) && (evt.getPropertyName().equals("layoutMode"))) {
				FormatChooserComponent.this.onPropertyChangeLayoutMode();
			}
		}
	}
	
	private void layoutMode(int layoutMode, boolean validate) {
		java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints constraintsJComboBox = new java.awt.GridBagConstraints();
		// Removing first lets a relayout reuse the same two components without adding them twice;
		// on the first call they are not children yet, and remove does nothing.
		remove(getJLabelFormat());
		remove(getJComboBoxFormat());
		switch (layoutMode) {
			case FormatChooserComponent.HORIZONTAL:
			constraintsJLabel.gridx = 0;
			constraintsJLabel.gridy = 0;
			constraintsJLabel.fill = java.awt.GridBagConstraints.NONE;
			constraintsJComboBox.gridx = 1;
			constraintsJComboBox.gridy = 0;
			constraintsJComboBox.fill = java.awt.GridBagConstraints.HORIZONTAL;
			break;
			
			case FormatChooserComponent.VERTICAL:
			constraintsJLabel.gridx = 0;
			constraintsJLabel.gridy = 0;
			constraintsJLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJComboBox.gridx = 0;
			constraintsJComboBox.gridy = 1;
			constraintsJComboBox.fill = java.awt.GridBagConstraints.HORIZONTAL;
			break;
			
			default:
			// The components have already been removed when this is thrown, so the panel is left
			// empty until a valid mode is set.
			throw new java.lang.IllegalArgumentException("Unexpected layout mode: " + layoutMode);
		}
		// Horizontal puts the label at (0,0) and the combo at (1,0), stretched in width; vertical
		// puts the combo at (0,1) under the label, both stretched.
		add(getJLabelFormat(), constraintsJLabel);
		add(getJComboBoxFormat(), constraintsJComboBox);
		if (validate) {
			validate();
		}
	}
	
	
	
	public static void main(java.lang.String[] args) {
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			// Create a test component
			org.brametro.tools.JComponentTestBench bench = new org.brametro.tools.JComponentTestBench(new FormatChooserComponent());
			// Opens the component in a test bench with one button for each listed setter call, to
			// try each format and layout mode by hand.
			bench.addButton("setSelectedFormat(ENDF)", "setSelectedFormat", janus.format.FormatId.class, janus.format.endf.ENDF_FormatId.INSTANCE);
			bench.addButton("setSelectedFormat(EXFOR)", "setSelectedFormat", janus.format.FormatId.class, janus.format.exfor.EXFOR_FormatId.INSTANCE);
			bench.addButton("setSelectedFormat(ERRORR)", "setSelectedFormat", janus.format.FormatId.class, janus.format.errorr.ERRORR_FormatId.INSTANCE);
			bench.addButton("setLayoutMode(HORIZONTAL)", "setLayoutMode", Integer.TYPE, new java.lang.Integer(FormatChooserComponent.HORIZONTAL));
			bench.addButton("setLayoutMode(VERTICAL)", "setLayoutMode", Integer.TYPE, new java.lang.Integer(FormatChooserComponent.VERTICAL));
			bench.go();
		} catch (java.lang.Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}
	
	/**
	 * Returns the currently selected format.
	 * This corresponds to the value of the "selectedFormat" property.
	 */
	public janus.format.FormatId getSelectedFormat() {
		return fieldSelectedFormat;
	}
	
	/**
	 * Set the currently selected format.
	 * This corresponds to the value of the "selectedFormat" property.
	 */
	public void setSelectedFormat(janus.format.FormatId selectedFormat) {
		janus.format.FormatId oldValue = this.fieldSelectedFormat;
		this.fieldSelectedFormat = selectedFormat;
		// Fires no event when the old and new values are equal, so setting the current format
		// again does not touch the combo.
		firePropertyChange("selectedFormat", oldValue, selectedFormat);
	}
	
	private void onPropertyChangeSelectedFormat() {
		try {
			// When the combo's own handler set the property, aligning is already true and the
			// value is not pushed back into the combo.
			if (!aligning) {
				aligning = true;
				// Selecting the item raises item events, which reach onComboFormatItemStateChanged
				// while aligning is still true and are skipped.
				getJComboBoxFormat().setSelectedItem(getSelectedFormat());
				aligning = false;
			}
		} catch (java.lang.Throwable exception) {
			// Reset on failure too, or every later change in either direction would be ignored.
			aligning = false;
			handleException(exception);
		}
	}
	
	private void onComboFormatItemStateChanged() {
		try {
			if (!aligning) {
				aligning = true;
				// Pushes the combo's item into the property; the property event this fires is
				// skipped by onPropertyChangeSelectedFormat because aligning is set.
				setSelectedFormat((janus.format.FormatId) (getJComboBoxFormat().getSelectedItem()));
				aligning = false;
			}
		} catch (java.lang.Throwable exception) {
			aligning = false;
			handleException(exception);
		}
	}
	
	/**
	 * Returns the currently selected layout mode.
	 * This corresponds to the value of the "layoutMode" property.
	 */
	public int getLayoutMode() {
		return this.layoutMode;
	}
	
	/**
	 * Set the currently selected layout mode.
	 * This corresponds to the value of the "layoutMode" property.
	 */
	public void setLayoutMode(int layoutMode) {
		int oldValue = this.layoutMode;
		this.layoutMode = layoutMode;
		// As for the format, an unchanged mode fires nothing and so causes no relayout.
		firePropertyChange("layoutMode", oldValue, layoutMode);
	}
	
	/**
	 * Change the display if the layout mode changes.
	 */
	private void onPropertyChangeLayoutMode() {
		try {
			// Passes true so the container lays out again at once, since the panel may already be
			// on screen.
			this.layoutMode(getLayoutMode(), true);
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	
	private static class FormatListCellRenderer extends javax.swing.DefaultListCellRenderer {
		public java.awt.Component getListCellRendererComponent(javax.swing.JList list, java.lang.Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// A null item, such as the selection of an empty list, shows as blank text with no
			// tooltip.
			if (value == null) {
				setText("");
				setToolTipText(null);
			} else if (value instanceof janus.format.FormatId) {
				janus.format.FormatId formatId = (janus.format.FormatId) value;
				setText(formatId.code());
				setToolTipText(formatId.getShortDescription());
			} else {
				// Any item that is not a format id shows its class and string value in brackets.
				setText((value.getClass()).toString() + " [" + String.valueOf(value) + "]");
				setToolTipText(null);
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// The renderer is itself the label it returns, so its text and colours are reset on
			// every call.
			return this;
		}
	}
	
}
