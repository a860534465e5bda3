/*
 * Sends layer-added and layer-removed events from a RenderDataLayered to the listeners held by the
 * inherited JanusEventSender. Each public fire method wraps the layer in a RenderDataLayeredEvent,
 * with the stored source cast back to RenderDataLayered. fireEvent then calls every listener in
 * turn while holding this sender's lock.
 */
package janus.gui.viewer.common;

import janus.events.JanusEventSender;
import janus.gui.viewer.common.layers.RenderDataLayer;

import java.util.Iterator;

public class RenderDataLayeredEventSender extends JanusEventSender {

  public RenderDataLayeredEventSender(RenderDataLayered source) {
    super(source);
  }
  private void fireEvent(RenderDataLayeredEvent e) {
    synchronized (this) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        RenderDataLayeredListener l = (RenderDataLayeredListener) it.next();
        l.onRenderDataLayeredEvent(e);
      }
    }
  }
  // event type 2: layer added
  public void fireLayerAdded(RenderDataLayer layerAdded) {
    fireEvent(new RenderDataLayeredEvent((RenderDataLayered)source,RenderDataLayeredEvent.LAYER_ADDED,layerAdded));
  }
  // event type 3: layer removed
  public void fireLayerRemoved(RenderDataLayer layerRemoved) {
    fireEvent(new RenderDataLayeredEvent((RenderDataLayered)source,RenderDataLayeredEvent.LAYER_REMOVED,layerRemoved));
  }
}
