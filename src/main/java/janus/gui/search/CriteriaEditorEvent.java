package janus.gui.search;

import janus.database.search.SearchCriteria;
import janus.events.JanusEvent;

/**
 * An event sent by a class implementing CriteriaEditor interface.<br>
 * The main event codes are:
 * <UL>
 * <LI>{@link #CRITERIA_CHANGED}</LI>
 * </UL>
 * 
 */
public class CriteriaEditorEvent extends JanusEvent
{
	/**
	 * This event code indicates that the criteria has changed.<BR>
	 * The new criteria is stored in the <code>message</code> attribute.
	 */
	public final static int CRITERIA_CHANGED = 1;

	/**
	 * CriteriaEditorEvent constructor.
	 * 
	 * @param source
	 *            the object on which the Event initially occurred.
	 * @param type
	 *            the integer value representing the event type
	 * @param message
	 *            the criteria
	 */
	public CriteriaEditorEvent(CriteriaEditor source, int type,
			SearchCriteria message)
	{
		// The criteria itself is the message, so listeners receive the same instance the editor
		// sent.
		super(source, type, message);
	}

	/**
	 * The constructor takes the message as a SearchCriteria; this cast relies on that.
	 */
	public SearchCriteria getSearchCriteria()
	{
		return (SearchCriteria) message;
	}

}
