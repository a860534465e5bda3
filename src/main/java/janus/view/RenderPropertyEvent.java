package janus.view;

import janus.events.JanusEvent;

/**
 * Sent by a RenderProperty: type 1 when its colour changed (the message is the new colour),
 * type 2 when a property specific to the subclass changed (no message).
 */
public class RenderPropertyEvent extends JanusEvent {
  public static final int COLOR_CHANGED = 1;
  /**
   * Carries no value; listeners must read the changed state from the source.
   */
  public static final int SPECIFIC_PROPERTY_CHANGED = 2;

  public RenderPropertyEvent(RenderProperty source, int type, Object newValue) {
    super(source, type, newValue);
  }
}
