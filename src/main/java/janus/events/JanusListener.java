package janus.events;

import java.util.EventListener;

/**
 * Marker of the listeners that receive {@link JanusEvent}s from a {@link JanusEventSender}.
 */
public interface JanusListener extends EventListener {
}
