/*
 * Listener contract for renderer selection events, delivered through one callback method.
 */
package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * A listener of RendererSelectionEvent
 */
public interface RendererSelectionListener extends JanusListener {
	public void onRendererSelectionEvent(RendererSelectionEvent e);
}
