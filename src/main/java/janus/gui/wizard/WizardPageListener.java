package janus.gui.wizard;

import janus.events.JanusListener;

/**
 * A listener of the events of a WizardPage.
 */
public interface WizardPageListener extends JanusListener
{
	/**
	 * Called once per fired event, on the firing thread, while the sender's lock is held.
	 */
	public void onWizardPageEvent(WizardPageEvent e);
}
