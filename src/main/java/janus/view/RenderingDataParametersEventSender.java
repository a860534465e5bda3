/*
 * Sends a variable-changed event with no payload to each registered data-parameters listener,
 * calling them in turn under this sender's lock. RenderingDataParameters uses it after fixing or
 * unfixing a value.
 */
package janus.view;

import janus.events.JanusEventSender;

import java.util.Iterator;

public class RenderingDataParametersEventSender extends JanusEventSender {

  public RenderingDataParametersEventSender(Object source) {
    super(source);
  }

  private void fireEvent(RenderingDataParametersEvent e) {
    synchronized (this) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ((RenderingDataParametersListener) it.next()).onRenderingDataParametersEvent(e);
      }
    }
  }

  public void fireVariableChanged() {
    fireEvent(new RenderingDataParametersEvent(source,
                                               RenderingDataParametersEvent.VARIABLE_CHANGED,
                                               null));
  }

}
