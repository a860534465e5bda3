package janus.gui.database;

import janus.database.BaseId;

/**
 * The editor of the base ids of one base type, shown in the BaseChooserComponent.
 */
public interface BaseIdEditor {

	/**
	 * Builds the id from the fields of the editor.
	 * 
	 * @exception BaseIdEditorException
	 *                if a field is not valid; its focus is that field
	 */
	public BaseId getBaseId() throws BaseIdEditorException;

	/**
	 * Fills the fields from the settings under keyRadical.
	 */
	public void initialValues(String keyRadical);

	/**
	 * Saves the fields in the settings under keyRadical.
	 */
	public void saveValues(String keyRadical);
}
