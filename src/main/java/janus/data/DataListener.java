package janus.data;

import janus.events.JanusListener;

/**
 * Receives the {@link DataEvent}s of the data leaves it listens to.
 */
public interface DataListener extends JanusListener {
    /**
     * Called on the thread that changed the state, outside the leaf's lock.
     */
    void onDataEvent(DataEvent e);
}
