package janus.gui.wizard;

import janus.events.JanusEventSender;

import java.util.Iterator;
import java.util.Vector;

/**
 * Event sender of a WizardPage.
 */
public class WizardPageEventSender extends JanusEventSender
{
	public WizardPageEventSender(WizardPage source)
	{
		super(source);
	}

	private void fireEvent(WizardPageEvent e)
	{
		// Listeners run while this sender's lock is held, so a fire from another thread waits
		// until they have all returned.
		synchronized (this)
		{
			// Over a copy: the dialog, on NEXT_PAGE, shows the next page and stops listening to this
			// one while the loop runs.
			for (Iterator it = new Vector(listeners).iterator(); it.hasNext();)
				((WizardPageListener) it.next()).onWizardPageEvent(e);
		}
	}

	public void fireNextPage()
	{
		// The constructor only accepts a WizardPage as source, so this cast holds.
		fireEvent(new WizardPageEvent((WizardPage) source, WizardPageEvent.NEXT_PAGE));
	}
}
