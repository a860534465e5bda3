/*
 * Notifies render-property listeners either of a colour change, carrying the new colour, or of a
 * property-specific change with no payload. Both paths build an event whose source is cast to
 * RenderProperty and pass it to fireEvent. fireEvent calls each listener while holding this
 * sender's lock.
 */
package janus.view;

import janus.events.JanusEventSender;

import java.awt.Color;
import java.util.Iterator;

public class RenderPropertyEventSender extends JanusEventSender {

  public RenderPropertyEventSender(Object source) {
    super(source);
  }

  public void fireColorChanged(Color newColor) {
    // Throws ClassCastException if this sender was built with a source that is not a
    // RenderProperty.
    fireEvent(new RenderPropertyEvent((RenderProperty) source,
                                      RenderPropertyEvent.COLOR_CHANGED,
                                      newColor));
  }

  private void fireEvent(RenderPropertyEvent e) {
    synchronized (this) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ((RenderPropertyListener) it.next()).onRenderPropertyEvent(e);
      }
    }
  }

  public void fireSpecificPropertyChanged() {
    fireEvent(new RenderPropertyEvent((RenderProperty) source,
                                      RenderPropertyEvent.SPECIFIC_PROPERTY_CHANGED,
                                      null));
  }

}
