/*
 * Connects plot data to the layer framework. It creates plotting parameters from the data's
 * variables and builds its plot property from the producer's default, tuned by the plotter's
 * properties manager. As a plotter listener, scale, range, sqrt-mode and size events only signal a
 * render change. An x-axis variable change first recomputes validity, and any other event type is
 * ignored.
 */
package janus.gui.viewer.plot.layers;

import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotterEvent;
import janus.gui.viewer.plot.PlotterListener;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;

import org.apache.log4j.Logger;

public class PlotDataLayer
  extends RenderDataLayer
  implements PlotterListener {

  private static final Logger logger = Logger.getLogger(PlotDataLayer.class);

  public PlotDataLayer(PlotData plotData){
    super(plotData);
  }

  // Nothing to do
  protected void clearCache() {
  }

  protected RenderingDataParameters createRenderingDataParameters() {
    // Parameters are built from the variables of the layered data passed to the constructor.
    return new PlottingDataParameters(renderDataLayered.getVariables());
  }

  protected RenderProperty createRenderProperty() {
    try {
      // A new instance is taken from the producer's default property, and then the plotter's
      // properties manager is applied to it through accept.
      PlotProperty result = (PlotProperty)getPlotData().getPlotProducer().getDefaultPlotProperty().newInstance();
      result.accept(getPlotData().getPlotter().getPlotsPropertiesManager());
      return result;
    }
    catch(PlottingException e) {
      logger.error(e);
      // A null property reaches callers such as PlotDataLayerPanel, which then disables its
      // editors.
      return null;
    }
  }

  /**
   * These casts hold because the constructor only accepts PlotData and the inherited getters
   * return what the create methods built.
   */
  public PlotData getPlotData() {return (PlotData)renderDataLayered;}
  public PlotProperty getPlotProperty() {return (PlotProperty)getRenderProperty();}
  public PlottingDataParameters getPlottingDataParameters() {return (PlottingDataParameters)getRenderingDataParameters();}

  public void onPlotterEvent(PlotterEvent e) {
    switch(e.getType()) {
      case PlotterEvent.X_SCALE_CHANGED :
      case PlotterEvent.X_RANGE_CHANGED :
      case PlotterEvent.Y_RANGE_CHANGED :
      case PlotterEvent.SQRT_MODE_CHANGED :
      case PlotterEvent.SIZE_CHANGED :
        getEventSender().fireRenderChanged();
        break;

      case PlotterEvent.X_AXIS_VARIABLE_CHANGED :
        // Validity is recomputed before the change is fired, so listeners redrawing the layer see
        // its state for the new x variable.
        updateValidity();
        getEventSender().fireRenderChanged();
        break;

    }
  }

  public void setPlotProperty(PlotProperty newPlotProperty) {
    super.setRenderProperty(newPlotProperty);
  }
}
