package janus.tools.history;

import janus.events.JanusEvent;

/**
 * Sent by a History when its content changes (type 1).
 */
public class HistoryEvent extends JanusEvent {

  public HistoryEvent(Object source, int type) {
    // No message: listeners read the new content from the history itself.
    super(source, type, null);
  }
}
