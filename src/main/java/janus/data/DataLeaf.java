package janus.data;

import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data item with no children. Its listeners hear when its state changes.
 */
public abstract class DataLeaf extends Data {

    public static final long serialVersionUID = 5350643909130537284L;

    /** Not serialized: listeners belong to the running program. */
    private transient Vector listeners;

    public DataLeaf(DataLeafId id) {
        super(id);
    }

    /**
     * A leaf has no children: the path must be empty, any id in it throws.
     */
    public Data getData(DataId[] dataIds) {
        if (dataIds.length == 0) {
            return this;
        }
        // Thrown unchecked, so callers that pass a non-empty path to a leaf must expect a
        // RuntimeException.
        throw new RuntimeException("No " + dataIds[0] + " in leaf " + id);
    }

    public JanisIdSet getChildrenIds() {
        return new JanisIdHashSet();
    }

    public boolean isDataPresent(DataId dataId) {
        return false;
    }

    public DataIdTreeNode buildDataIdTreeNode() {
        return new DataIdTreeNode(id);
    }

    /**
     * The list is created here on demand, which also covers a leaf just deserialized with a null
     * transient field. A listener already present is not added twice.
     */
    public synchronized void addListener(DataListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Changes the state and, if it differs, tells the listeners with a
     * {@link DataEvent#STATE_CHANGED} event.
     */
    public void setState(int newState) {
        // No event and no lock when the value does not change. For example, setting 2 twice
        // notifies only once.
        if (state == newState) {
            return;
        }
        state = newState;
        Vector listenersCopy;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Listeners are called on a copy, outside the lock. A listener may therefore add
            // listeners during the call, but the new ones do not hear this event.
            listenersCopy = new Vector(listeners);
        }
        DataEvent e = new DataEvent(this, DataEvent.STATE_CHANGED, new Integer(newState));
        for (Iterator it = listenersCopy.iterator(); it.hasNext();) {
            ((DataListener) it.next()).onDataEvent(e);
        }
    }
}
