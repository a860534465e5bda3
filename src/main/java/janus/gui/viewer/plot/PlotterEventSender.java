/*
 * Delivers plotter notifications to registered listeners. Each public fire method wraps its
 * argument in a PlotterEvent of the matching type, with the owning Plotter as source, and hands it
 * to fireEvent. fireEvent calls the listeners one after another on the caller's thread while
 * holding this sender's lock, so each listener has returned before the fire method does.
 */
package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.events.JanusEventSender;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.Iterator;

import org.brametro.tools.Java14Helper;

public class PlotterEventSender extends JanusEventSender {
    /**
     * The plotter is passed up as the event source that every fired event carries.
     */
    public PlotterEventSender(Plotter source) {
        super(source);
    }
    
    /**
     * Each entry in the inherited listener collection is cast to PlotterListener, so any other
     * type there makes the cast throw. An exception from one listener leaves the loop, and the
     * listeners after it are not called.
     */
    private void fireEvent(PlotterEvent e) {
        synchronized (this) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((PlotterListener) it.next()).onPlotterEvent(e);
            }
        }
    }
    
    public void firePlotDataAdded(PlotData addedPlotData) {
        // The new event's value is the curve that was added.
        fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_ADDED, addedPlotData));
    }
    
    public void firePlotDataChanged(PlotData plotDataUpdated) {
        fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_CHANGED, plotDataUpdated));
    }

    public void firePlotDataRemoved(PlotData removedPlotData) {
        fireEvent(new PlotterEvent(source, PlotterEvent.PLOT_DATA_REMOVED, removedPlotData));
    }

    public void fireShowNegativeXValuesWarning(boolean newState) {
        // The flag is converted through Java14Helper.Boolean_valueOf and travels as the event's
        // value; here it tells listeners whether to show or hide the warning.
        fireEvent(new PlotterEvent(source, PlotterEvent.SHOW_NEGATIVE_X_VALUES_WARNING , Java14Helper.Boolean_valueOf(newState)));
    }

    public void fireShowNegativeYValuesWarning(boolean newState) {
        fireEvent(new PlotterEvent(source, PlotterEvent.SHOW_NEGATIVE_Y_VALUES_WARNING , Java14Helper.Boolean_valueOf(newState)));
    }

    public void fireSizeChanged() {
        // This event carries null as its value, so listeners must not read one.
        fireEvent(new PlotterEvent(source, PlotterEvent.SIZE_CHANGED, null));
    }

    public void fireSqrtModeChanged(boolean newMode) {
        // The new square-root mode travels as the event value, converted the same way as the
        // warning flags.
        fireEvent(new PlotterEvent(source, PlotterEvent.SQRT_MODE_CHANGED, Java14Helper.Boolean_valueOf(newMode)));
    }

    public void fireXAxisVariableChanged(Variable newXAxisVariable) {
        fireEvent(new PlotterEvent(source, PlotterEvent.X_AXIS_VARIABLE_CHANGED, newXAxisVariable));
    }

    public void fireXRangeChanged(ValueRange newRange) {
        fireEvent(new PlotterEvent(source, PlotterEvent.X_RANGE_CHANGED, newRange));
    }

    public void fireXScaleTypeChanged(ScaleType newType) {
        fireEvent(new PlotterEvent(source, PlotterEvent.X_SCALE_CHANGED, newType));
    }

    public void fireYRangeChanged(ValueRange newRange) {
        fireEvent(new PlotterEvent(source, PlotterEvent.Y_RANGE_CHANGED, newRange));
    }

    public void fireYScaleTypeChanged(ScaleType newType) {
        fireEvent(new PlotterEvent(source, PlotterEvent.Y_SCALE_CHANGED, newType));
    }
}
