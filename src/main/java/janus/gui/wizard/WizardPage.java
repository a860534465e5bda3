package janus.gui.wizard;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One page of a WizardDialog. The dialog calls display() when the page is shown, nextButton() when
 * the user presses Next (the page returns the following page, or throws a WizardPageException to
 * stay) and backButton() when the user goes back.
 */
public abstract class WizardPage extends JPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	private WizardPageEventSender eventSender = null;

	public WizardPage()
	{
		super();
	}

	/**
	 * Called before the previous page is shown again.
	 */
	public abstract void backButton();

	/**
	 * Fills the page; called each time it is shown.
	 */
	public abstract void display();

	/**
	 * The page shown after this one.
	 */
	public abstract WizardPage nextButton() throws WizardPageException;

	/**
	 * An end page closes the wizard with Finish.
	 */
	public abstract boolean isEndPage();

	/**
	 * A task page runs a task and moves on by itself; the user can't go back to it.
	 */
	public abstract boolean isTaskPage();

	/**
	 * The sender a page uses to ask its dialog for the next page.
	 */
	public WizardPageEventSender getEventSender()
	{
		// The sender is created on first request and then kept, so every caller gets the same
		// instance and its listeners.
		if (eventSender == null)
			eventSender = new WizardPageEventSender(this);
		return eventSender;
	}

	/**
	 * The font of the read-only texts of the pages: that of the labels.
	 */
	protected Font getUneditableTextAreasFont()
	{
		// Looked up on each call, so the font follows the look and feel in force when the page is
		// built.
		return UIManager.getFont("Label.font");
	}
}
