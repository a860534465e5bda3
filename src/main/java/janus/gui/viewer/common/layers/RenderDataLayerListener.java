package janus.gui.viewer.common.layers;

import janus.events.JanusListener;

/**
 * A listener of RenderDataLayerEvent
 */
public interface RenderDataLayerListener extends JanusListener
{
	/**
	 * Called synchronously on the firing thread, while the sender's lock is held.
	 */
	public void onRenderDataLayerEvent(RenderDataLayerEvent e);
}
