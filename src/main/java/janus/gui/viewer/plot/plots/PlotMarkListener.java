package janus.gui.viewer.plot.plots;

import java.util.EventListener;

/**
 * A listener of the plot mark chosen in a PlotMarkChooser (the chooser tells its changes as the
 * property changes "plotMarkShape" and "plotMarkSize").
 */
public interface PlotMarkListener extends EventListener {
}
