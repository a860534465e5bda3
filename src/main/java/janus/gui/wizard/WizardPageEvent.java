package janus.gui.wizard;

import janus.events.JanusEvent;

/**
 * Sent by a WizardPage to its dialog; {@link #NEXT_PAGE} asks it to go to the next page.
 */
public class WizardPageEvent extends JanusEvent
{
	public static final long serialVersionUID = 5350643909130537284L;

	public final static int NEXT_PAGE = 1;

	public WizardPageEvent(WizardPage source, int type)
	{
		// No extra data is passed; the type alone tells the listener what to do.
		super(source, type, null);
	}
}
