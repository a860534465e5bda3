package janus.gui.settings;

/**
 * A tab of the SettingsFrame: it shows the values of its settings and saves the edited ones.
 */
public interface SettingsPage {

	/**
	 * Fills the page from the settings.
	 */
	public void initialValues();

	/**
	 * Writes the values of the page into the settings.
	 * 
	 * @exception SettingsPageException
	 *                if a value is not valid
	 */
	public void saveValues() throws SettingsPageException;
}
