/*
 * Panel with three labelled fields and a check box in a two-column grid, which turns its inputs
 * into JDBC connection properties and mirrors them in the settings. Building the properties trims
 * the URL and user, rejects an empty URL, and asks the new properties for their policy to reject a
 * URL of no known database before filling the other subkeys. initialValues and saveValues read and
 * write the same four keys built from one prefix.
 */
package janus.gui.jdbc;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.settings.Settings;

/**
 * Editor of the properties of a JDBC connection: URL, user, password and whether the connection
 * is kept open.
 */
public class JDBCConnectionPropertiesEditor extends JPanel {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The widths are column counts that only size the preferred width of each field.
	 */
	private JTextField urlField = new JTextField(30);
	private JTextField userField = new JTextField(12);
	private JPasswordField passwordField = new JPasswordField(12);
	/**
	 * Selected by default until a stored value is restored into it.
	 */
	private JCheckBox keepConnectionCheckBox = new JCheckBox("Keep connection open", true);

	public JDBCConnectionPropertiesEditor() {
		super(new GridBagLayout());
		setBorder(new TitledBorder("Database"));
		addRow(0, "URL :", urlField);
		addRow(1, "User :", userField);
		addRow(2, "Password :", passwordField);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		// The check box sits in the field column below the three rows and has no label of its own.
		add(keepConnectionCheckBox, c);
	}

	/**
	 * Puts the label in column 0, anchored left, and the field in column 1, where it fills
	 * horizontally and takes all the extra width through weightx 1.0.
	 */
	private void addRow(int row, String label, JTextField field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		add(new JLabel(label), c);
		// A fresh constraints object, so the label's anchor does not carry over to the field.
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 4, 2, 4);
		add(field, c);
	}

	/**
	 * Builds the properties from the fields. The URL must be given and be one of a known database
	 * (a policy exists for it).
	 */
	public JDBCConnectionProperties getJDBCConnectionProperties()
			throws JDBCConnectionPropertiesEditorException {
		String url = urlField.getText().trim();
		// A URL made only of spaces counts as empty after the trim.
		if (url.length() == 0)
			throw new JDBCConnectionPropertiesEditorException("Please enter the database URL",
					urlField);
		JDBCConnectionProperties result = new JDBCConnectionProperties();
		result.setSubkey("url", url);
		try {
			// Called only for its exception; the URL subkey must already be set, since the lookup
			// works on the properties built so far.
			result.getPolicy();
		} catch (SQLException e) {
			throw new JDBCConnectionPropertiesEditorException("Unknown database URL : " + url,
					urlField);
		}
		result.setSubkey("user", userField.getText().trim());
		// Unlike the user, the password is not trimmed, so its spaces are kept.
		result.setSubkey("password", new String(passwordField.getPassword()));
		result.setSubkey("keep_connection", Boolean.toString(keepConnectionCheckBox.isSelected()));
		return result;
	}

	/**
	 * Fills the fields from the settings under keyRadical (".url", ".user", ".password",
	 * ".keep_connection").
	 */
	public void initialValues(String keyRadical) {
		// Keys are the prefix plus a suffix, e.g. prefix "db" gives "db.url"; saveValues writes
		// the same four keys.
		Settings.restoreJTextField(keyRadical + ".url", urlField);
		Settings.restoreJTextField(keyRadical + ".user", userField);
		Settings.restoreJTextField(keyRadical + ".password", passwordField);
		Settings.restoreJCheckBox(keyRadical + ".keep_connection", keepConnectionCheckBox);
	}

	public void saveValues(String keyRadical) {
		Settings.storeJTextField(keyRadical + ".url", urlField);
		Settings.storeJTextField(keyRadical + ".user", userField);
		Settings.storeJTextField(keyRadical + ".password", passwordField);
		Settings.storeJCheckBox(keyRadical + ".keep_connection", keepConnectionCheckBox);
	}
}
