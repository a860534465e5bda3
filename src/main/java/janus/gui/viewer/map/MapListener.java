/*
 * Callback through which MapEvent notifications reach map viewer observers.
 */
package janus.gui.viewer.map;

import janus.events.JanusListener;

public interface MapListener extends JanusListener {
    void onMapViewerEvent(MapEvent e);
}
