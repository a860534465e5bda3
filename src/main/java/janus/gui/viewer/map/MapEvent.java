/*
 * Carries one map viewer change as an integer type code (scale type, range or size) together with
 * the new value, which is null for size changes.
 */
package janus.gui.viewer.map;

import janus.events.JanusEvent;

public class MapEvent extends JanusEvent {
    public static final int X_SCALE_CHANGED = 1;
    public static final int Y_SCALE_CHANGED = 2;
    public static final int X_RANGE_CHANGED = 3;
    public static final int Y_RANGE_CHANGED = 4;
    public static final int SIZE_CHANGED = 5;

    public MapEvent(Object source, int type, Object newValue) {
        super(source, type, newValue);
    }
}
