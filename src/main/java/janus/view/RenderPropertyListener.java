/*
 * Receives the events a RenderProperty sends when its colour or settings change.
 */
package janus.view;

import janus.events.JanusListener;

/**
 * A listener of RenderPropertyEvent
 */
public interface RenderPropertyListener extends JanusListener {
  public void onRenderPropertyEvent(RenderPropertyEvent e);
}
