package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * This interface is used to listen to events from the TabbedComponentStringsManager.
 */
public interface TabbedComponentStringsManagerListener extends JanusListener {
	
	/**
	 * This method is called when an event occurs on the TabbedComponentStringsManager.
	 * @param e The event.
	 */
	public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e);
}
