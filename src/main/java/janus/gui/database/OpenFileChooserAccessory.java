/*
 * Wraps a format chooser in a panel titled "Options" and offers its selected format through
 * getFormat, for use beside a file chooser. The chooser is created lazily on first access and
 * switched to the stacked layout, with the label above the combo.
 */
package janus.gui.database;

import janus.JanisErrorHandler;

public class OpenFileChooserAccessory extends javax.swing.JPanel {
	
	private FormatChooserComponent formatChooser = null;
	
	public OpenFileChooserAccessory() {
		super();
		initialize();
	}
	
	public janus.format.FormatId getFormat() {
		// Reads the chooser's property, which starts at the first available format id.
		return getFormatChooser().getSelectedFormat();
	}
	
	private FormatChooserComponent getFormatChooser() {
		if (formatChooser == null) {
			try {
				formatChooser = new FormatChooserComponent();
				formatChooser.setName("FormatChooser");
				// Differs from the chooser's horizontal default, so the property event fires and
				// the combo moves under the label.
				formatChooser.setLayoutMode(FormatChooserComponent.VERTICAL);
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return formatChooser;
	}
	
	private void initialize() {
		try {
			setName("OpenFileChooserAccessory");
			this.setBorder(new javax.swing.border.TitledBorder("Options"));
			this.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints c;
			c = new java.awt.GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// Non-zero weights let the chooser take any extra space the panel is given, with
			// 4-pixel margins on every side.
			c.weightx = 1;
			c.weighty = 1;
			c.insets = new java.awt.Insets(4,4,4,4);
			this.add(getFormatChooser(), c);
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}
	
	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
}
