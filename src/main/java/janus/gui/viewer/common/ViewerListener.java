package janus.gui.viewer.common;

import janus.events.JanusListener;

/**
 * A listener of ViewerEvent
 */
public interface ViewerListener extends JanusListener {
    /**
     * The implementations in this package switch on the event type and ignore other types.
     */
    public void onViewerEvent(ViewerEvent e);
}
