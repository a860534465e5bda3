/*
 * Plot data made of layers, one per data variable choice, tied to a plotter and a plot producer.
 * Construction hands the base class the x variables the producer's plot type needs, then creates
 * one layer for the plotter's current x variable. Each layer made here subscribes to the plotter,
 * so plotter changes reach every layer. The four range queries go through one loop that asks the
 * producer for a range per valid layer and joins them into a single range covering all of them.
 */
package janus.gui.viewer.plot;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;
import janus.gui.viewer.plot.layers.PlotDataLayer;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PlotData extends RenderDataLayered
{
          private static final Logger logger = Logger.getLogger(PlotData.class);

          public PlotData(Plotter plotter, PlotProducer plotProducer, AbsoluteRefs dataRefs)
                  throws PlottingException
          {
                    // The producer's plot type is read before any layer exists; a
                    // PlottingException from it stops construction.
                    super(dataRefs, plotter, plotProducer, plotProducer.getPlotTypeNeeded().getXVariables());
                    // Runs after super(...), so the plotter and producer are already held by the
                    // base class when the first layer is built.
                    createInitializedLayer(plotter.getPlotterParameters().getXVariable());
          }

          protected RenderDataLayer createLayer()
          {
                    // Every layer made through this method subscribes to the plotter before it is
                    // returned.
                    PlotDataLayer result = new PlotDataLayer(this);
                    getPlotter().addPlotterListener(result);
                    return result;
          }

          public PlotDataLayer getPlotDataLayer(int i)
          {
                    // The cast assumes the layer at index i is a PlotDataLayer.
                    return (PlotDataLayer) getLayer(i);
          }
          
          public PlotProducer getPlotProducer()
          {
                    // The producer is held by the base class under its 2D producer type and cast
                    // back here.
                    return (PlotProducer) getProducer2D();
          }

          public Plotter getPlotter()
          {
                    return (Plotter) getViewerLayered();
          }

          public JPanel getRenderingPane()
          {
                    // With one variable or none there is no pane to pick between layers, so
                    // callers get null and must handle it.
                    if (getVariables().length <= 1)
                              return null;
                    else
                              return new RenderingPaneMultipleLayers(this,
                                                                     new PlotPropertyCellRenderer(true),
                                                                     new PlotPropertyCellEditor());
          }

          /**
           * Asks the producer for one range per valid layer and joins them; returns null when
           * there are no layers or none is valid. For x queries xRange is not used and callers
           * pass null.
           */
          private ValueRange getGenericRange(PlottingPlotterParameters plotterParams, ValueRange xRange, boolean isX, boolean isAutomatic) throws RenderingException 
          {
                    ValueRange result = null;
                    for(Iterator it = layers.iterator(); it.hasNext(); )
                    {
                              PlotDataLayer layer = (PlotDataLayer) it.next();
                              // Layers that are not valid add nothing to the result.
                              if (layer.isValid())
                              {
                                        PlottingDataParameters dataParams = layer.getPlottingDataParameters();
                                        ValueRange r;
                                        // isX chooses the axis and isAutomatic chooses between the
                                        // automatic range and the plain range, giving four
                                        // producer calls.
                                        if (isX)
                                        {
                                                  if (isAutomatic)
                                                            r = getPlotProducer().getAutomaticXRange(plotterParams, dataParams);
                                                  else
                                                            r = getPlotProducer().getXRange(plotterParams, dataParams);
                                        }
                                        else
                                        {
                                                  if (isAutomatic)
                                                            r = getPlotProducer().getAutomaticYRange(plotterParams, dataParams, xRange);
                                                  else
                                                            r = getPlotProducer().getYRange(plotterParams, dataParams, xRange);
                                        }
                                        // The first valid layer's range is taken as is, and each
                                        // later one is joined with union; with two valid layers
                                        // the result is the union of their two ranges.
                                        result = (result == null ? r : result.union(r));
                              }
                    }
                    return result;
          }
          
          public ValueRange getXRange(PlottingPlotterParameters plotterParams) throws RenderingException 
          {
                    // x ranges do not depend on a y range, so null goes in as xRange.
                    return getGenericRange(plotterParams, null, true, false);
          }
          
          public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams) throws RenderingException 
          {
                    return getGenericRange(plotterParams, null, true, true);
          }
          
          /**
           * The y range is computed for the given xRange, so callers need the x range before
           * asking for y.
           */
          public ValueRange getYRange(PlottingPlotterParameters plotterParams, ValueRange xRange) throws RenderingException 
          {
                    return getGenericRange(plotterParams, xRange, false, false);
          }
         
          public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, ValueRange xRange) throws RenderingException 
          {
                    return getGenericRange(plotterParams, xRange, false, true);
          }

          public String toString()
          {
                    // Shows the data references this plot data was built from.
                    return "PlotData " + getDataRefs();
          }
}
