package janus.gui.viewer.table;

import janus.events.JanusListener;

/**
 * A listener of TablerEvent
 */
public interface TablerListener extends JanusListener
{
	/**
	 * Receives each TablerEvent; the implementer decides from its type how to react.
	 */
	public void onTablerEvent(TablerEvent e);
}
