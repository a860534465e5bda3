package janus.data.calculus;

import janus.events.JanusListener;

/**
 * Hears the equations added to or removed from the {@link EquationsPool}, and the changes of
 * their auto-apply flag.
 */
public interface EquationsPoolListener extends JanusListener {
    /**
     * Called for each add, removal and real auto-apply change, before the pool file is rewritten.
     */
    void onEquationsPoolEvent(EquationsPoolEvent e);
}
