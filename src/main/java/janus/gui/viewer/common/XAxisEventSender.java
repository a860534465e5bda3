package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEventSender;

import java.util.Iterator;

/**
 * Helper class to manage XAxisListeners, and to fire XAxisEvents
 */
public class XAxisEventSender extends JanusEventSender {

    /**
     * Constructor
     * 
     * @param _source
     */
    public XAxisEventSender(Object _source) {
        super(_source);
    }

    /**
     * Sends an event to the current listeners
     * 
     * @param e
     */
    private void fireEvent(XAxisEvent e) {
        // Listeners run synchronously while this sender's lock is held; an exception from one
        // skips every listener after it.
        synchronized (this) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ((XAxisListener) it.next()).onXAxisChanged(e);
            }
        }
    }

    // -----------------------------------------------------------------
    // event specific methods
    // -----------------------------------------------------------------

    /**
     * Fires a XAxisEvent with the new X axis as message
     * 
     * @param newXAxis
     *            new X axis
     */
    public void fireXAxisChanged(Variable newXAxis) {
        fireEvent(new XAxisEvent(source, newXAxis));
    }

}
