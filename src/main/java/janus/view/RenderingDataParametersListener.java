/*
 * Receives the event sent when a variable of RenderingDataParameters is fixed or unfixed.
 */
package janus.view;

import janus.events.JanusListener;

/**
 * A listener of RenderingDataParametersEvent
 */
public interface RenderingDataParametersListener extends JanusListener {
  public void onRenderingDataParametersEvent(RenderingDataParametersEvent e);
}
