package janus.gui.chart.chartview;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * A <code>ChartViewEventMulticaster</code> is an event multicaster as
 * used by AWT, to send more than one <code>java.util.EventListener</code>
 * instance about the same event.
 */

public class ChartViewEventMulticaster extends AWTEventMulticaster implements ChartViewListener {
    /**
     * Creates a new <code>ChartViewEventMulticaster</code> 
     * by deligation to <code>AWTEventMulticaster</code> super class.
     * @param a EventListener
     * @param b EventListener
     */
    protected ChartViewEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }
    
    /**
     * Add listener <code>b</code> to the event multicaster by
     * a and return a new instance.
     * 
     * @param a ChartViewListener
     * @param b ChartViewListener
     * @return ChartViewListener
     */
    public static ChartViewListener add(ChartViewListener a, ChartViewListener b) {
        // The cast holds when both arguments are ChartViewListeners, because addInternal returns
        // one of them or a new multicaster. Callers keep the result, as in listener =
        // add(listener, newOne).
        return (ChartViewListener) addInternal(a, b);
    }

    /**
     * Factory method. It creates a new <code>ChartViewEventMulticaster</code>, 
     * if needed, or just returns the instance, given as parameter.
     * 
     * @param a EventListener
     * @param b EventListener
     * @return EventListener
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        // If one side is null the other is returned unchanged, so a single listener is stored
        // unwrapped and two nulls give null.
        if (a == null) 
            return b;
        if (b == null) 
            return a;
        return new ChartViewEventMulticaster(a, b);
    }
    
    /* (non-Javadoc)
     * @see janus.gui.chart.chartview.ChartViewListener#cellClicked(janus.gui.chart.chartview.ChartViewEvent)
     */
    public void cellClicked(ChartViewEvent cvEvent) {
        ((ChartViewListener) a).cellClicked(cvEvent);
        ((ChartViewListener) b).cellClicked(cvEvent);
    }

    /* (non-Javadoc)
     * @see janus.gui.chart.chartview.ChartViewListener#cellSelected(janus.gui.chart.chartview.ChartViewEvent)
     */
    public void cellSelected(ChartViewEvent cvEvent) {
        ((ChartViewListener) a).cellSelected(cvEvent);
        ((ChartViewListener) b).cellSelected(cvEvent);
    }

    /* (non-Javadoc)
     * @see janus.gui.chart.chartview.ChartViewListener#cursorMovedOnCell(janus.gui.chart.chartview.ChartViewEvent)
     */
    public void cursorMovedOnCell(ChartViewEvent cvEvent) {
        ((ChartViewListener) a).cursorMovedOnCell(cvEvent);
        ((ChartViewListener) b).cursorMovedOnCell(cvEvent);
    }

    /* (non-Javadoc)
     * @see janus.gui.chart.chartview.ChartViewListener#mouseMovedOnCell(janus.gui.chart.chartview.ChartViewEvent)
     */
    public void mouseMovedOnCell(ChartViewEvent cvEvent) {
        ((ChartViewListener) a).mouseMovedOnCell(cvEvent);
        ((ChartViewListener) b).mouseMovedOnCell(cvEvent);
    }
    
    /**
     * Removes a listener from this multicaster.
     * @param listener ChartViewListener
     * @return the remaining listener, or this instance if nothing was removed
     */
    protected EventListener remove(ChartViewListener listener) {
        // Only one occurrence is removed. If the listener is a direct child, the other side is
        // returned without being searched.
        if (listener == a) 
            return b;
        if (listener == b)
            return a;
        EventListener a2 = removeFrom(a, listener);
        EventListener b2 = removeFrom(b, listener);
        // Returning this when nothing changed lets callers see by identity that the listener was
        // not found.
        if (a2 == a && b2 == b) 
            return this;
        // addInternal collapses a side that became null.
        return addInternal(a2, b2);
    }

    private static EventListener removeFrom(EventListener l, ChartViewListener oldl) {
        if (l instanceof ChartViewEventMulticaster)
            return ((ChartViewEventMulticaster) l).remove(oldl);
        return removeInternal(l, oldl);
    }
    
    /**
     * Method that removes a listener <code>b</code> from listener <code>l</code>.
     * The result is a listener. 
     * @param l ChartViewListener
     * @param b ChartViewListener
     * @return ChartViewListener
     */
    public static ChartViewListener remove(ChartViewListener l, ChartViewListener b) {
        // Listeners are compared by identity. Removing from null, or removing a listener from
        // itself, gives null.
        if (l == b || l == null) {
            return null;
        }
        else if (l instanceof ChartViewEventMulticaster) {
            return (ChartViewListener) ((ChartViewEventMulticaster) l).remove(b);
        }
        else {
            // A plain listener other than b is kept as is.
            return l;
        }
    }
}
