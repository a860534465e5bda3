package janus.gui.settings;

import janus.gui.JanisGuiException;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Exception that is thrown if saving settings fails, eg if
 * information is entered in a wrong field
 * @see PageBases#saveValues
 */

public class SettingsPageException extends JanisGuiException {

	/**
	 * serialVersionUID required for serializable classes.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * The page that failed to save; onSave selects it as the current tab when it is not null.
	 */
	private Component page;

/**
 * focus is the field that gets keyboard focus after the warning dialog.
 */
public SettingsPageException(String message, JComponent focus, Component page) {
	super(message, focus);
	this.page = page;
}
/**
 * Returns the page that had a problem
 * @return java.awt.Component
 */
public Component getPage() {
	return page;
}
}
