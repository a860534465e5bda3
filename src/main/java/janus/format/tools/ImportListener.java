package janus.format.tools;

/**
 * Receives the events of an import (see ImportEvent for their types).
 */
public interface ImportListener {
    /**
     * Runs under the sender's lock. A throw here stops later listeners from getting the event.
     */
    public void onImportEvent(ImportEvent e);
}
