package janus.gui.viewer.common;

import janus.events.JanusEvent;

/**
 * Event types: 2 layer added, 3 layer removed; the message is the layer.
 */
public class RenderDataLayeredEvent extends JanusEvent {
  /**
   * LayersTableModel switches on these values, so senders and listeners both depend on them.
   */
  public static final int LAYER_ADDED = 2;
  public static final int LAYER_REMOVED = 3;

  public RenderDataLayeredEvent(RenderDataLayered source, int type, Object message) {
    super(source, type, message);
  }
}
