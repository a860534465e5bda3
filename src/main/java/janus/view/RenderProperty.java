/*
 * Base for render properties that creates its event sender lazily, on the first listener call or
 * getEventSender lookup, so subclasses fire changes through getEventSender.
 */
package janus.view;

public abstract class RenderProperty {

  /**
   * Null until first use, and not serialized.
   */
  protected transient RenderPropertyEventSender eventSender = null;

  public RenderProperty() {
  }

  public RenderProperty(RenderProperty toCopy) {
  }

  public abstract RenderProperty newInstance();

  public void addListener(RenderPropertyListener l) {
    getEventSender().addListener(l);
  }

  protected RenderPropertyEventSender getEventSender() {
    if (eventSender == null) {
      eventSender = new RenderPropertyEventSender(this);
    }
    return eventSender;
  }

  public void removeListener(RenderPropertyListener l) {
    getEventSender().removeListener(l);
  }

}
