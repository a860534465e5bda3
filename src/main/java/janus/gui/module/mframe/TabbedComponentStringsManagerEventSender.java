package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * This class is used to send TabbedComponentStringsManagerEvent to listeners.
 */
public class TabbedComponentStringsManagerEventSender extends JanusEventSender {
	
  /**
   * Create a new TabbedComponentStringsManagerEventSender.
   */
  public TabbedComponentStringsManagerEventSender(final TabbedComponentStringsManager source) {
    super(source);
  }
	
  /**
   * Fire the event to the listeners.
   * 
   * @param e The event.
   */
  private void fireEvent(final TabbedComponentStringsManagerEvent e) {
    // Listeners are called on the caller's thread while this sender's lock is held, so a slow
    // listener holds the lock for as long as it runs.
    synchronized (this) {
      for (final Iterator it = listeners.iterator(); it.hasNext();) {
        ((TabbedComponentStringsManagerListener) it.next()).onTabbedComponentStringsManagerEvent(e);
      }
    }
  }
	
	
  // ---------------------------
  // fireManualLabelChanged
  // ---------------------------
   	/**
     * Fire an event that the manual label of a producer has been changed to all the listeners.
     *
     * @param producerRefs The AbsoluteRefs of the producer.
     * @param newLabel The newly assigned manual label.
     */
    public void fireManualLabelChanged(final AbsoluteRefs producerRefs, final String newLabel) {
    	// The event carries only producerRefs; newLabel is not passed on. Listeners read the new
    	// label back from the source manager.
    	fireEvent(new TabbedComponentStringsManagerEvent((TabbedComponentStringsManager)source,
		        TabbedComponentStringsManagerEvent.MANUAL_TITLE_CHANGED,
						producerRefs));			
    	
    }
}
