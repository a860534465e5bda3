package janus.gui.module.mframe;

import janus.events.JanusEvent;

/**
 * Event types: 1 tab title (message the new title), 2 tooltip (the new tooltip), 3 render data
 * added, 4 render data removed (the render data).
 */
public class TabbedComponentEvent extends JanusEvent {
  /**
   * The type codes passed to JanusEvent. Keep them distinct.
   */
  public static final int TAB_TITLE_CHANGED = 1;
  public static final int TAB_TOOLTIP_CHANGED = 2;
  public static final int RENDER_DATA_ADDED = 3;
  public static final int RENDER_DATA_REMOVED = 4;

  public TabbedComponentEvent(TabbedComponent source, int type, Object message) {
    super(source, type, message);
  }

  /**
   * The constructor takes only a TabbedComponent as source, so this cast holds.
   */
  public TabbedComponent getSourceTabbedComponent() {
    return (TabbedComponent) getSource();
  }
}
