package janus.gui.wizard;

import janus.gui.JanisGuiException;

import javax.swing.JComponent;

/**
 * Thrown by WizardPage.nextButton when the page can't be left; the message is shown and the
 * wizard stays on the page.
 */
public class WizardPageException extends JanisGuiException
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param focus the page, or the field of the page to correct
	 */
	public WizardPageException(String message, JComponent focus)
	{
		// WizardPageDirectory passes its path editor here, so the focus lands on the field the
		// user has to fix.
		super(message, focus);
	}
}
