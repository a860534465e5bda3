package janus.gui.viewer.common;

import janus.events.JanusListener;

/**
 * A listener of XAxisEvent
 */
public interface XAxisListener extends JanusListener {
	/**
	 * Sent when the x axis changes.
	 */
	public abstract void onXAxisChanged(XAxisEvent e);
}
