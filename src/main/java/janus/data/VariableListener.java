package janus.data;

import janus.events.JanusListener;

/**
 * Receives the {@link VariableEvent}s of a {@link VariableEventSender}.
 */
public interface VariableListener extends JanusListener {
    /**
     * Called with each event delivered to this listener; e is that event.
     */
    void onVariableEvent(VariableEvent e);
}
