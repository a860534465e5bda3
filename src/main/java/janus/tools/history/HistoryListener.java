package janus.tools.history;

import janus.events.JanusListener;

/**
 * A listener of the changes of a History.
 */
public interface HistoryListener extends JanusListener {

  /**
   * Called after each add and after load, except load's early returns.
   */
  public void onHistoryEvent(HistoryEvent e);
}
