package janus.gui.connection;

import janus.connection.JanisConnectionId;

/**
 * The editor of the connection ids of one connection type, shown in the ConnectionChooserComponent.
 */
public interface ConnectionIdEditor {

	/**
	 * Builds the id from the fields of the editor.
	 * 
	 * @exception ConnectionIdEditorException
	 *                if a field is not valid; its focus is that field
	 */
	public JanisConnectionId getConnectionId() throws ConnectionIdEditorException;

	/**
	 * Fills the fields from the settings under keyRadical.
	 */
	public void initialValues(String keyRadical);

	/**
	 * Saves the fields in the settings under keyRadical.
	 */
	public void saveValues(String keyRadical);
}
