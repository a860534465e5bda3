/*
 * Carries only its source; listeners get no other data from the event.
 */
package janus.gui.chart;

import java.util.EventObject;

/**
 * An event of the BasesRecentMenu.
 */
public class BasesRecentMenuEvent extends EventObject {

    public static final long serialVersionUID = 5350643909130537284L;

    public BasesRecentMenuEvent(Object source) {
        super(source);
    }
}
