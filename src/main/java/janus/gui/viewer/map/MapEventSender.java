/*
 * Notifies map listeners of viewer changes. Each public fire method wraps its new value in a
 * MapEvent with the matching type code and passes it to fireEvent, which hands it to each
 * registered listener in turn.
 */
package janus.gui.viewer.map;

import janus.events.JanusEventSender;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.Iterator;

public class MapEventSender extends JanusEventSender {

    public MapEventSender(MapViewer mapViewer) {
        super(mapViewer);
    }

    /**
     * Iterates under this sender's monitor, and casts every listener to MapListener, so a listener
     * of any other type raises ClassCastException during delivery.
     */
    private void fireEvent(MapEvent e) {
        synchronized (this) {
            Iterator it = listeners.iterator();

            while (it.hasNext())
                ((MapListener) it.next()).onMapViewerEvent(e);
        }
    }

    public void fireSizeChanged() {
        fireEvent(new MapEvent(source, MapEvent.SIZE_CHANGED, null));
    }

    public void fireXRangeChanged(ValueRange newRange) {
        fireEvent(new MapEvent(source, MapEvent.X_RANGE_CHANGED, newRange));
    }

    public void fireXScaleTypeChanged(ScaleType newType) {
        fireEvent(new MapEvent(source, MapEvent.X_SCALE_CHANGED, newType));
    }

    public void fireYRangeChanged(ValueRange newRange) {
        fireEvent(new MapEvent(source, MapEvent.Y_RANGE_CHANGED, newRange));
    }

    public void fireYScaleTypeChanged(ScaleType newType) {
        fireEvent(new MapEvent(source, MapEvent.Y_SCALE_CHANGED, newType));
    }
}
