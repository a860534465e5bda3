package janus.view;

import janus.events.JanusEvent;

/**
 * Sent by RenderingDataParameters: type 1 when a variable was fixed or unfixed.
 */
public class RenderingDataParametersEvent extends JanusEvent {
  /**
   * The only event type; fireVariableChanged sends it with a null new value.
   */
  public static final int VARIABLE_CHANGED = 1;

  public RenderingDataParametersEvent(Object source, int type, Object newValue) {
    super(source, type, newValue);
  }
}
