package janus.gui.viewer.common.layers;

import janus.events.JanusEventSender;
import janus.view.RenderProperty;

import java.util.Iterator;

/**
 * EventSender for RenderDataLayer.
 */

public class RenderDataLayerEventSender extends JanusEventSender
{
	// ===================== Methods ===============================================	

	/**
	 * @param source the RenderDataLayer sending the events
	 */
	public RenderDataLayerEventSender(Object source)
	{
		super(source);
	}
	
	/**
	 * fires a data parameters changed event
	 */
	public void fireDataParametersChanged()
	{
		// Type 3 carries no message. LayersTableModel refreshes the whole table on it.
		fireEvent(new RenderDataLayerEvent(
			(RenderDataLayer) source,  
			RenderDataLayerEvent.DATA_PARAMETERS_CHANGED,
			null));
	}

	/**
	 * dispatches the event to all listeners
	 */
	private void fireEvent(RenderDataLayerEvent e)
	{
		// Listeners are called while this sender's lock is held, in registration order.
		synchronized (this)
		{
			for (Iterator iterListener = listeners.iterator(); iterListener.hasNext();)
			{
				RenderDataLayerListener listener =
					(RenderDataLayerListener) iterListener.next();

				listener.onRenderDataLayerEvent(e);
			}
		}
	}

	/**
	 * fires a render changed event
	 */
	public void fireRenderChanged()
	{
		// Type 2 carries no message.
		fireEvent(new RenderDataLayerEvent(
			(RenderDataLayer) source,
			RenderDataLayerEvent.RENDER_CHANGED,
			null));
	}

	/**
	 * fires a render property changed event
	 */
	public void fireRenderPropertyChanged(RenderProperty newRenderProperty)
	{
		// Type 4 carries the new render property, which may be null.
		fireEvent(new RenderDataLayerEvent(
			(RenderDataLayer) source,
			RenderDataLayerEvent.RENDER_PROPERTY_CHANGED,
			newRenderProperty));
	}
		
}
