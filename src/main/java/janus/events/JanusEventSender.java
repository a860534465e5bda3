package janus.events;

import java.util.Vector;

/**
 * Base of the event senders: keeps the listeners of one source. Subclasses build their events
 * from {@link #source} and deliver them to {@link #listeners}, holding the sender's lock, so
 * adding and removing listeners is synchronized on the sender too.
 */
public class JanusEventSender {

    /** The object the events are about. */
    protected Object source;

    /** The listeners, in the order they were added. */
    protected Vector listeners = new Vector();

    public JanusEventSender(Object source) {
        this.source = source;
    }

    /**
     * Adds a listener; one already present is not added twice.
     */
    public synchronized void addListener(Object listener) {
        // contains compares with equals, so a listener equal to one already held is not added
        // again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Object listener) {
        // A listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }
}
