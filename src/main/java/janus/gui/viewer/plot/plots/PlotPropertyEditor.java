package janus.gui.viewer.plot.plots;

import janus.view.plot.PlotProperty;

/**
 * An editor of the settings of one kind of PlotProperty.
 */
public interface PlotPropertyEditor {

    /**
     * Loads the editor from the property, which it then edits; a property of another kind is
     * rejected with IllegalArgumentException.
     */
    public void setPlotProperty(PlotProperty plotProperty);

}
