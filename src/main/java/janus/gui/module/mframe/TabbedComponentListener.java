/*
 * Listener contract for tabbed component events, delivered through one callback method.
 */
package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * A listener of TabbedComponentEvent
 */
public interface TabbedComponentListener extends JanusListener {
  public void onTabbedComponentEvent(TabbedComponentEvent e);
}
