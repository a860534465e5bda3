package janus.gui.jdbc;

import janus.gui.JanisGuiException;

import javax.swing.JComponent;

/**
 * A field of a JDBCConnectionPropertiesEditor is not valid; the focus is that field.
 */
public class JDBCConnectionPropertiesEditorException extends JanisGuiException {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * focus is the field to point the user at. The editor always passes the URL field.
	 */
	public JDBCConnectionPropertiesEditorException(String message, JComponent focus) {
		super(message, focus);
	}
}
