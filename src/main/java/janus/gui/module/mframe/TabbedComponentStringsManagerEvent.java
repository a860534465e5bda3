package janus.gui.module.mframe;

import janus.events.JanusEvent;

/**
 * This class contains all the <em>TabbedComponentStringsManager</em> event types used by the JanusEvent mechanism.
 */
public class TabbedComponentStringsManagerEvent extends JanusEvent {

  /** Used when a manual label is changed. */
  public static final int MANUAL_TITLE_CHANGED = 1;
	
  /**
   * For the events fired by TabbedComponentStringsManagerEventSender, the message is the
   * producer's AbsoluteRefs, not the new label.
   */
  public TabbedComponentStringsManagerEvent(final TabbedComponentStringsManager source, final int type, final Object message) {
    super(source, type, message);
  }
}
