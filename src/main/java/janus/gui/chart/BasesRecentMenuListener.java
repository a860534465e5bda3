package janus.gui.chart;

import java.util.EventListener;

/**
 * A listener of the BasesRecentMenu.
 */
public interface BasesRecentMenuListener extends EventListener {

    /**
     * Handles one event from the recent bases menu.
     */
    public void onBasesRecentMenuEvent(BasesRecentMenuEvent event);
}
