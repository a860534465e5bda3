/*
 * Delivers history-change events to the listeners kept by the inherited sender, calling each one
 * in turn while holding this sender's lock.
 */
package janus.tools.history;

import janus.events.JanusEventSender;

import java.util.Iterator;

public class HistoryEventSender extends JanusEventSender {

  public HistoryEventSender(Object source) {
    super(source);
  }

  private void fireEvent(HistoryEvent e) {
    synchronized (this) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ((HistoryListener) it.next()).onHistoryEvent(e);
      }
    }
  }

  public void fireHistoryChanged() {
    // Type 1 is the only event type this sender emits.
    fireEvent(new HistoryEvent(source, 1));
  }

}
