package janus.gui.wizard;

import janus.events.JanusEventSender;

import java.util.Iterator;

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
		synchronized (this)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
				((WizardPageListener) it.next()).onWizardPageEvent(e);
		}
	}

	public void fireNextPage()
	{
		fireEvent(new WizardPageEvent((WizardPage) source, WizardPageEvent.NEXT_PAGE));
	}
}
