package org.brametro.settings;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Sends key change notifications to registered SettingsListener instances, in the order they were
 * registered.
 */
public class SettingsEventSender {
    private static final Logger logger = Logger.getLogger(SettingsEventSender.class);
    
    protected Vector listeners;

    public SettingsEventSender() {
        listeners = new Vector();
    }

    public synchronized void addListener(SettingsListener aListener) {
        logger.debug("addListener(" + aListener.getClass().toString() + ")");
        if (listeners.contains(aListener)) {
            logger.warn("listener [" + aListener.getClass().toString()
                    + "] already present !");
            }
        // A duplicate is only logged and is still added, so that listener is notified once for
        // each time it was added.
        listeners.add(aListener);
    }

    public synchronized void removeListener(SettingsListener aListener) {
        logger.debug("removeListener(" + aListener.getClass().toString() + ")");
        if (listeners.contains(aListener) == false) {
            logger.warn("listener [" + aListener.getClass().toString()
                    + "] not present !");
        }
        // Vector.remove drops only the first occurrence, so a listener added twice needs two
        // removals.
        listeners.remove(aListener);
    }
    
    public synchronized int getListenersCount() {
        return listeners.size();
    }
    
    public void fireSettingsChanged(String key) {
        // Listeners run while this lock is held. A listener that adds or removes a listener from
        // inside its callback changes only the Vector, not the copy being iterated, and another
        // thread trying to register blocks until dispatch ends.
        synchronized (this) {
            Iterator it = new Vector(listeners).iterator();
            while (it.hasNext()) {
                ((SettingsListener)it.next()).onSettingsChanged(key);
            }
        }
    }
}
