package janus.gui.search;

import janus.events.JanusListener;

/**
 * A listener of the events of a CriteriaEditor.
 */
public interface CriteriaEditorListener extends JanusListener
{
	/**
	 * Sent when the criteria edited changes.
	 */
	public void onCriteriaEditorEvent(CriteriaEditorEvent e);
}
