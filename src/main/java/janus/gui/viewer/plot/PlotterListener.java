package janus.gui.viewer.plot;

import janus.events.JanusListener;

/**
 * A listener of PlotterEvent
 */
public interface PlotterListener extends JanusListener {
    /**
     * Each PlotterEvent sent to this listener arrives here; the interface adds nothing else to
     * JanusListener.
     */
    public void onPlotterEvent(PlotterEvent e);
}
