package janus.data.calculus;

import janus.events.JanusEvent;

/**
 * An event of the {@link EquationsPool}: type 1 an entry was added, 2 removed, 3 its auto-apply
 * flag changed; the message is the entry.
 */
public class EquationsPoolEvent extends JanusEvent {

    public static final long serialVersionUID = 5350643909130537284L;

    public EquationsPoolEvent(Object source, int type, EquationsPool.EquationsPoolEntry entry) {
        super(source, type, entry);
    }

    public EquationsPool.EquationsPoolEntry getEquationsPoolEntry() {
        // The only constructor takes an entry, so this cast holds for events built through it.
        return (EquationsPool.EquationsPoolEntry) message;
    }
}
