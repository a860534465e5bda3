package janus.gui.viewer.plot;

import janus.events.JanusEvent;

/**
 * Event type codes run 1 to 12 and must stay distinct, because listeners tell events apart by this
 * number.
 */
public class PlotterEvent extends JanusEvent {
    public static final int X_SCALE_CHANGED = 1;
    public static final int Y_SCALE_CHANGED = 2;
    public static final int X_RANGE_CHANGED = 3;
    public static final int Y_RANGE_CHANGED = 4;
    public static final int SQRT_MODE_CHANGED = 5;
    public static final int PLOT_DATA_ADDED = 6;
    public static final int PLOT_DATA_REMOVED = 7;
    public static final int SIZE_CHANGED = 8;
    public static final int X_AXIS_VARIABLE_CHANGED = 9;
    public static final int PLOT_DATA_CHANGED = 10;
    
    /**
     * Fired to show or hide the negative X values warning.
     */
    public static final int SHOW_NEGATIVE_X_VALUES_WARNING = 11;
    /**
     * Fired to show or hide the negative Y values warning.
     */
    public static final int SHOW_NEGATIVE_Y_VALUES_WARNING = 12;
    
    public PlotterEvent(Object source, int type, Object newValue) {
        super(source, type, newValue);
    }
}
