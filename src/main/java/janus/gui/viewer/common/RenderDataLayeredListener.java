package janus.gui.viewer.common;

import janus.events.JanusListener;

/**
 * A listener of RenderDataLayeredEvent
 */
public interface RenderDataLayeredListener extends JanusListener {
  /**
   * Called synchronously, once per event, while the sender holds its lock.
   */
  public void onRenderDataLayeredEvent(RenderDataLayeredEvent e);
}
