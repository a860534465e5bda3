/*
 * Wraps another plot producer and remembers its answers, so repeated requests with equal
 * parameters skip the wrapped producer's work. Five maps hold results, one for each of plots, x
 * ranges, y ranges, automatic x ranges and automatic y ranges; the plot type and default plot
 * property are each fetched once and kept in a field. Each cached lookup builds a key object from
 * the request's parameters, tries the matching map, and on a null answer asks the wrapped producer
 * and stores what it returned under that key. Keys keep the instances returned by newInstance()
 * instead of the caller's objects, and compare and hash by their parts. The two variable lookups
 * are passed through without caching.
 */
package janus.gui.viewer.plot;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import org.brametro.tools.SoftHashMap;

public class CachedPlotProducer implements PlotProducer
{
          /**
           * Key for plots; two keys are equal when both their plotter parameters and their data
           * parameters are equal.
           */
          private static class CacheKeyPlot
          {
                    private PlottingPlotterParameters plotterParameters;
                    private PlottingDataParameters dataParameters;

                    public CacheKeyPlot(PlottingPlotterParameters plotterParameters,
                                        PlottingDataParameters dataParameters)
                    {
                              // The key keeps the instance returned by newInstance() rather than
                              // the caller's parameter object.
                              this.plotterParameters = (PlottingPlotterParameters)
                                      plotterParameters.newInstance();
                              this.dataParameters = (PlottingDataParameters) dataParameters.newInstance();
                    }

                    public boolean equals(Object o)
                    {
                              if (!(o instanceof CacheKeyPlot))
                                        return false;
                              CacheKeyPlot other = (CacheKeyPlot) o;
                              return plotterParameters.equals(other.plotterParameters) &&
                                      dataParameters.equals(other.dataParameters);
                    }

                    public int hashCode()
                    {
                              // Summing the parts' hash codes keeps equal keys at equal hashes,
                              // since equals compares exactly these parts; a sum that passes the
                              // int range wraps around, which only changes the bucket.
                              return plotterParameters.hashCode() + dataParameters.hashCode();
                    }
          }

          /**
           * Key for automatic x ranges; after construction its plotter parameters have empty x and
           * y ranges, whatever the caller's held.
           */
          private static class CacheKeyAutomaticXRange
          {
                    private PlottingPlotterParameters plotterParameters;
                    private RenderingDataParameters dataParameters;

                    public CacheKeyAutomaticXRange(PlottingPlotterParameters plotterParameters,
                                                   RenderingDataParameters dataParameters)
                    {
                              // The ranges are reset on this key's own instance from
                              // newInstance(), not on the caller's plotterParameters.
                              this.plotterParameters = (PlottingPlotterParameters)
                                      plotterParameters.newInstance();
                              this.dataParameters = dataParameters.newInstance();
                              // Both ranges are set to the same EMPTY value in every key of this
                              // kind, so two requests whose plotter parameters differ only in
                              // their current x or y range produce equal keys and share one cached
                              // automatic x range.
                              this.plotterParameters.setXRange(ValueRange.EMPTY);
                              this.plotterParameters.setYRange(ValueRange.EMPTY);
                    }

                    public boolean equals(Object o)
                    {
                              if (!(o instanceof CacheKeyAutomaticXRange))
                                        return false;
                              CacheKeyAutomaticXRange other = (CacheKeyAutomaticXRange) o;
                              return plotterParameters.equals(other.plotterParameters) &&
                                      dataParameters.equals(other.dataParameters);
                    }

                    public int hashCode()
                    {
                              return plotterParameters.hashCode() + dataParameters.hashCode();
                    }
          }

          /**
           * Key for automatic y ranges; unlike the automatic x key it leaves the plotter
           * parameters' ranges alone and adds the x range the y range is computed for.
           */
          private static class CacheKeyAutomaticYRange
          {
                    private PlotProducer plotProducer;
                    private PlottingPlotterParameters plotterParameters;
                    private RenderingDataParameters dataParameters;
                    private ValueRange xRange;

                    public CacheKeyAutomaticYRange(PlottingPlotterParameters plotterParameters,
                                                   RenderingDataParameters dataParameters,
                                                   ValueRange xRange)
                    {
                              this.plotterParameters = (PlottingPlotterParameters)
                                      plotterParameters.newInstance();
                              this.dataParameters = dataParameters.newInstance();
                              // Held as passed in; equals and hashCode call methods on it, so this
                              // key needs a non-null xRange.
                              this.xRange = xRange;
                    }

                    public boolean equals(Object o)
                    {
                              if (!(o instanceof CacheKeyAutomaticYRange))
                                        return false;
                              CacheKeyAutomaticYRange other = (CacheKeyAutomaticYRange) o;
                              return plotterParameters.equals(other.plotterParameters) &&
                                      dataParameters.equals(other.dataParameters) &&
                                      xRange.equals(other.xRange);
                    }

                    public int hashCode()
                    {
                              return plotterParameters.hashCode() + dataParameters.hashCode() +
                                      xRange.hashCode();
                    }
          }

          /**
           * Key for manual x ranges, built from viewer parameters rather than plotter parameters.
           */
          private static class CacheKeyXRange
          {
                    private RenderingViewerParameters viewerParameters;
                    private RenderingDataParameters dataParameters;

                    public CacheKeyXRange(RenderingViewerParameters viewerParameters,
                                          RenderingDataParameters dataParameters)
                    {
                              this.viewerParameters = viewerParameters.newInstance();
                              this.dataParameters = dataParameters.newInstance();
                    }

                    public boolean equals(Object o)
                    {
                              if (!(o instanceof CacheKeyXRange))
                                        return false;
                              CacheKeyXRange other = (CacheKeyXRange) o;
                              return viewerParameters.equals(other.viewerParameters) &&
                                      dataParameters.equals(other.dataParameters);
                    }

                    public int hashCode()
                    {
                              return viewerParameters.hashCode() + dataParameters.hashCode();
                    }
          }

          /**
           * Key for manual y ranges. Viewer and data parameters are copied; xRange is held as
           * given, so changing it afterwards changes this key while it sits in the map.
           */
          private static class CacheKeyYRange
          {
                    private PlotProducer plotProducer;
                    private RenderingViewerParameters viewerParameters;
                    private RenderingDataParameters dataParameters;
                    private ValueRange xRange;

                    public CacheKeyYRange(RenderingViewerParameters viewerParameters,
                                          RenderingDataParameters dataParameters,
                                          ValueRange xRange)
                    {
                              this.viewerParameters = viewerParameters.newInstance();
                              this.dataParameters = dataParameters.newInstance();
                              this.xRange = xRange;
                    }

                    public boolean equals(Object o)
                    {
                              if (!(o instanceof CacheKeyYRange))
                                        return false;
                              CacheKeyYRange other = (CacheKeyYRange) o;
                              return viewerParameters.equals(other.viewerParameters) &&
                                      dataParameters.equals(other.dataParameters) &&
                                      xRange.equals(other.xRange);
                    }

                    public int hashCode()
                    {
                              return viewerParameters.hashCode() + dataParameters.hashCode() +
                                      xRange.hashCode();
                    }
          }

          /**
           * The wrapped producer that every cache miss and every uncached call goes to.
           */
          private PlotProducer pp;
          /**
           * Filled by the first call to getDefaultPlotProperty and then returned as is.
           */
          private PlotProperty cachedDefaultPlotProperty;
          /**
           * Filled by the first call to getPlotTypeNeeded and then returned as is.
           */
          private PlotType cachedPlotType;
          private SoftHashMap cacheAutomaticXRange; /* [ PlotterParameters + RenderingDataParameters ] ->
                                                     * [ValueRange] */
          private SoftHashMap cacheAutomaticYRange; /* [PlotterParameters + RenderingDataParameters + xRange] ->
                                                     * [ValueRange] */
          private SoftHashMap cachePlot; /* [ PlotterParameters + PlottingDataParameters ] -> [ Plot] */
          private SoftHashMap cacheXRange; /* [RenderingViewerParameters + RenderingDataParameters ] ->
                                            * [ValueRange] */
          private SoftHashMap cacheYRange; /* [RenderingViewerParameters + RenderingDataParameters + xRange] ->
                                            * [ValueRange] */

          public CachedPlotProducer(PlotProducer pp)
          {
                    this.pp = pp;
                    // Each map is used only by its matching getter, and each getter uses only its
                    // own key class.
                    cacheAutomaticXRange = new SoftHashMap(5);
                    cacheAutomaticYRange = new SoftHashMap(5);
                    cachePlot = new SoftHashMap(5);
                    cacheXRange = new SoftHashMap(5);
                    cacheYRange = new SoftHashMap(5);
          }

          public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams,
                                               RenderingDataParameters dataParams) throws PlottingException
          {
                    // Key construction runs on every call, hit or miss, including the
                    // newInstance() calls and the range reset in the key constructor.
                    CacheKeyAutomaticXRange ck = new CacheKeyAutomaticXRange(plotterParams, dataParams);
                    ValueRange result = (ValueRange) cacheAutomaticXRange.get(ck);
                    // A null answer counts as a miss, so if the wrapped producer returns null it
                    // is stored under the key yet asked again on every later call.
                    if (result != null)
                              return result;
                    // The wrapped producer gets the caller's original parameters, not the key's
                    // instances; if it throws, nothing is stored and the exception reaches the
                    // caller.
                    result = pp.getAutomaticXRange(plotterParams, dataParams);
                    // Stored under the key built before the lookup, so a later request whose
                    // parameters are equal finds this result.
                    cacheAutomaticXRange.put(ck, result);
                    return result;
          }

          public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
                                               RenderingDataParameters dataParams, ValueRange xRange)
                  throws PlottingException
          {
                    // The key includes xRange, so automatic y ranges for different x ranges are
                    // cached separately.
                    CacheKeyAutomaticYRange ck = new CacheKeyAutomaticYRange(plotterParams, dataParams,
                                                                             xRange);
                    ValueRange result = (ValueRange) cacheAutomaticYRange.get(ck);
                    if (result != null)
                              return result;
                    result = pp.getAutomaticYRange(plotterParams, dataParams, xRange);
                    cacheAutomaticYRange.put(ck, result);
                    return result;
          }
          
          public PlotProperty getDefaultPlotProperty() throws PlottingException
          {
                    // A null answer from the wrapped producer leaves the field null, so it is
                    // asked again next time; once non-null, the value is never refreshed.
                    if (cachedDefaultPlotProperty == null)
                              cachedDefaultPlotProperty = pp.getDefaultPlotProperty();
                    return cachedDefaultPlotProperty;
          }
          
          public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
                  throws PlottingException
          {
                    // Plots are keyed by plotter and data parameters alone, so a plot object is
                    // shared by every caller whose parameters are equal.
                    CacheKeyPlot ck = new CacheKeyPlot(plotterParams, dataParams);
                    Plot result = (Plot) cachePlot.get(ck);
                    if (result != null)
                              return result;
                    // On a miss the plot comes from the wrapped producer, and that same object is
                    // what later hits return.
                    result = pp.getPlot(plotterParams, dataParams);
                    cachePlot.put(ck, result);
                    return result;
          }
          
          public PlotType getPlotTypeNeeded() throws PlottingException
          {
                    // Same one-time fetch as the default plot property: asked again only while the
                    // stored value is still null.
                    if (cachedPlotType == null)
                              cachedPlotType = pp.getPlotTypeNeeded();
                    return cachedPlotType;
          }
          
          public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
                                      ValueRange xRange) throws RenderingException
          {
                    // viewerParams is kept in the key as the instance from its newInstance();
                    // xRange is kept as given.
                    CacheKeyYRange ck = new CacheKeyYRange(viewerParams, dataParams, xRange);
                    ValueRange result = (ValueRange) cacheYRange.get(ck);
                    if (result != null)
                              return result;
                    // A RenderingException from the wrapped producer passes through with nothing
                    // stored.
                    result = pp.getYRange(viewerParams, dataParams, xRange);
                    cacheYRange.put(ck, result);
                    return result;
          }
          
          /**
           * Not cached: each call goes straight to the wrapped producer.
           */
          public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v)
          {
                    return pp.getVariableAvailableValues(dataParams, v);
          }
          
          /**
           * Also passed straight through with no cache.
           */
          public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v)
          {
                    return pp.getVariablePreferredValue(dataParams, v) ;
          }
          
          public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams)
                  throws RenderingException
          {
                    // Manual x ranges are keyed by viewer and data parameters, with no range reset
                    // as in the automatic x key.
                    CacheKeyXRange ck = new CacheKeyXRange(viewerParams, dataParams);
                    ValueRange result = (ValueRange) cacheXRange.get(ck);
                    if (result != null)
                              return result;
                    result = pp.getXRange(viewerParams, dataParams);
                    // Manual and automatic x ranges live in separate maps, so a result from one
                    // never answers a request to the other.
                    cacheXRange.put(ck, result);
                    return result;
          }
}
