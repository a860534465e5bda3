package janus.gui.viewer.common.layers;

import janus.events.JanusEvent;

/**
 * Event types: 2 render changed, 3 data parameters changed (no message), 4 render property
 * changed (message the new property).
 */
public class RenderDataLayerEvent extends JanusEvent
{
	/**
	 * Listeners tell events apart by these values alone, so the three must stay distinct.
	 */
	public static final int RENDER_CHANGED = 2;
	public static final int DATA_PARAMETERS_CHANGED = 3;
	public static final int RENDER_PROPERTY_CHANGED = 4;

	public RenderDataLayerEvent(RenderDataLayer source, int type, Object message)
	{
		super(source, type, message);
	}
}
