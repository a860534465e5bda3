/*
 * Chains BasesRecentMenuListeners into a binary tree of multicasters, so one reference can hold
 * any number of listeners. Adding puts the older chain on the a side, so one event call reaches
 * the listeners in the order they were added.
 */
package janus.gui.chart;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Event multicaster, as used by AWT, of the BasesRecentMenuListeners.
 */
public class BasesRecentMenuEventMulticaster extends AWTEventMulticaster implements BasesRecentMenuListener {

    protected BasesRecentMenuEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    public static BasesRecentMenuListener add(BasesRecentMenuListener a, BasesRecentMenuListener b) {
        return (BasesRecentMenuListener) addInternal(a, b);
    }

    /**
     * Null on either side returns the other side, so adding to an empty chain gives back the bare
     * listener, not a multicaster.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new BasesRecentMenuEventMulticaster(a, b);
    }

    public static BasesRecentMenuListener remove(BasesRecentMenuListener l, BasesRecentMenuListener oldl) {
        return (BasesRecentMenuListener) removeInternal(l, oldl);
    }

    /**
     * Like AWTEventMulticaster.remove, but rebuilding a BasesRecentMenuEventMulticaster.
     */
    protected EventListener remove(EventListener oldl) {
        // A match at this node drops it and returns the other branch. Otherwise removal recurses
        // into both branches, and when neither changed the same node is returned, so no new object
        // is built.
        if (oldl == a)
            return b;
        if (oldl == b)
            return a;
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b)
            return this;
        return addInternal(a2, b2);
    }

    /**
     * Neither a nor b is null here, since addInternal returns the other side instead of building a
     * node that holds a null.
     */
    public void onBasesRecentMenuEvent(BasesRecentMenuEvent event) {
        ((BasesRecentMenuListener) a).onBasesRecentMenuEvent(event);
        ((BasesRecentMenuListener) b).onBasesRecentMenuEvent(event);
    }
}
