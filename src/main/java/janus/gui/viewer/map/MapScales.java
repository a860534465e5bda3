/*
 * Keeps the x and y ranges and scale types of a map view, each with its own AUTO or FIXED mode.
 * computeScales fills in every item still in AUTO mode, ranges from the plot producer and scale
 * types as logarithmic, and then marks it FIXED, so later calls keep those values until a caller
 * sets the mode back to AUTO. The setters let callers fix values directly.
 */
package janus.gui.viewer.map;

import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.ScaleType;

import org.apache.log4j.Logger;

/**
 * structure de donnees avec param scales max min etc...
 */
public class MapScales {
  
  private static final Logger logger       = Logger.getLogger(MapScales.class);
  
  /**
   * Mode values for the four mode fields; every mode starts as AUTO.
   */
  public static final int AUTO  = 1;
  public static final int FIXED = 2;
  
  private int             xRangeMode       = AUTO;
  private int             yRangeMode       = AUTO;
  private int             xScaleTypeMode   = AUTO;
  private int             yScaleTypeMode   = AUTO;
  private ValueRange      xRange           = null;
  private ValueRange      yRange           = null;
  private ScaleType       xScaleType       = null;
  private ScaleType       yScaleType       = null;

  public MapScales() {
  }

  public void setXRangeMode(int rangeMode) { xRangeMode = rangeMode; }
  public void setXScaleTypeMode(int scaleTypeMode) { xScaleTypeMode = scaleTypeMode; }
  public void setYRangeMode(int rangeMode) { yRangeMode = rangeMode; }
  public void setYScaleTypeMode(int scaleTypeMode) { yScaleTypeMode = scaleTypeMode; }

  public void setXRange(ValueRange range) { xRange = range; }
  public ValueRange getXRange() { return xRange; }
  public void setYRange(ValueRange range) { yRange = range; }
  public ValueRange getYRange() { return yRange; }
  public void setXScaleType(ScaleType scaleType) { xScaleType = scaleType; }
  public ScaleType getXScaleType() { return xScaleType; }
  public void setYScaleType(ScaleType scaleType) { yScaleType = scaleType; } 
  public ScaleType getYScaleType() { return yScaleType; }  
 
  /**
   * calcule les ranges et les scale type.
   * @return true si ca s'est bien passe
   *         false sinon.
   */
  public boolean computeScales(MapPlotProducer mapPlotProducer, MapPlottingPlotterParameters mapParameters) {
    try {
      if (xRangeMode == AUTO) {
        // The producer is asked with a null second argument, and its result becomes xRange.
        ValueRange producerXRange = mapPlotProducer.getXRange(mapParameters, null);
        xRange = producerXRange;
        xRangeMode = FIXED;
      }
      if (yRangeMode == AUTO) { 
        ValueRange producerYRange = mapPlotProducer.getYRange(mapParameters, null);
        yRange = producerYRange;
        yRangeMode = FIXED;
      }
      if (xScaleTypeMode == AUTO) {
        // The automatic scale type is always logarithmic; the producer is not consulted for it.
        xScaleType = ScaleType.LOG_SCALE;
        xScaleTypeMode = FIXED;
      }
      if (yScaleTypeMode == AUTO) {
        yScaleType = ScaleType.LOG_SCALE;
        yScaleTypeMode = FIXED;
      }
      return true;
    } catch (RenderingException re) {
      logger.error(re);
      return false;
    }
  }
}
