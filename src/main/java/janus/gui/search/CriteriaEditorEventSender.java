package janus.gui.search;

import janus.database.search.SearchCriteria;
import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Event sender for classes implementing interface {@link CriteriaEditor}.<br>
 *
 */
public class CriteriaEditorEventSender extends JanusEventSender
{	
	/**
	 * CriteriaEditorEventSender constructor.
	 * @param source = the sender (usually the editor itself) 
	 */
	public CriteriaEditorEventSender(CriteriaEditor source)
	{
		super(source);
	}
	
	/**
	 * Send a {@link CriteriaEditorEvent}
	 * @param newCriteria = the new criteria to send with as a message 
	 * (in the <code>message</code> attribute)
	 */
	public void fireCriteriaChanged(SearchCriteria newCriteria)
	{
		// The cast holds because the constructor accepts only a CriteriaEditor as source.
		fireEvent(new CriteriaEditorEvent((CriteriaEditor) source, CriteriaEditorEvent.CRITERIA_CHANGED, newCriteria));
	}

	private void fireEvent(CriteriaEditorEvent e)
	{
		// Listeners are called while this sender's lock is held; a listener that blocks keeps the
		// lock for the whole notification.
		synchronized(this)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
			{
				((CriteriaEditorListener) it.next()).onCriteriaEditorEvent(e);	
			}
		}
	}

}
