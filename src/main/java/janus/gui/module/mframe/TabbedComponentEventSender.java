/*
 * Sends TabbedComponentEvents from one TabbedComponent to its listeners. Each public fire method
 * wraps its payload, a RenderData or a title or tooltip string, with an event type constant and
 * the source component, and fireEvent hands the event to every registered listener in iteration
 * order.
 */
package janus.gui.module.mframe;

import janus.events.JanusEventSender;
import janus.gui.viewer.common.RenderData;

import java.util.Iterator;

public class TabbedComponentEventSender extends JanusEventSender {
  
  public TabbedComponentEventSender(TabbedComponent source) {
    super(source);
  }
  
  private void fireEvent(TabbedComponentEvent e) {
    // The loop runs while holding this sender's monitor, so each listener is called with it held.
    synchronized(this) {
      Iterator it = listeners.iterator();
      while(it.hasNext()) {
        TabbedComponentListener l = (TabbedComponentListener)it.next();
        l.onTabbedComponentEvent(e);
      }
    }
  }
  
  public void fireRenderDataAdded(RenderData newRenderData) {
    fireEvent(new TabbedComponentEvent(
      (TabbedComponent)source,
      TabbedComponentEvent.RENDER_DATA_ADDED,
      newRenderData
      ));
  }
  
  public void fireRenderDataRemoved(RenderData renderData) {
    fireEvent(new TabbedComponentEvent(
      (TabbedComponent)source,
      TabbedComponentEvent.RENDER_DATA_REMOVED,
      renderData
      ));
  }
  
  public void fireTabTitleChange(String newTitle) {
    fireEvent(new TabbedComponentEvent(
      (TabbedComponent)source,
      TabbedComponentEvent.TAB_TITLE_CHANGED,
      newTitle
      ));
  }
  public void fireTabToolTipChange(String newTooltip) {
    fireEvent(new TabbedComponentEvent(
      (TabbedComponent)source,
      TabbedComponentEvent.TAB_TOOLTIP_CHANGED,
      newTooltip
      ));
  }
}
