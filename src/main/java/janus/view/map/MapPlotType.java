/*
 * Describes a map plot's two axes by what they show and their physical dimensions, and keeps for
 * each axis a set of allowed scale types. The constructor allows linear and log scales on both
 * axes; the setters can replace either set later.
 */
package janus.view.map;

import janus.data.PhysDimension;
import janus.view.RenderType;
import janus.view.plot.ScaleType;

import java.util.HashSet;
import java.util.Set;

/**
 * The type of a map plot: what its axes show, their dimensions and the scale types allowed on
 * each (both by default).
 */
public class MapPlotType extends RenderType {

  private MapPlotAxis xAxis;
  private PhysDimension xDimension;
  private MapPlotAxis yAxis;
  private PhysDimension yDimension;
  /**
   * The constructor's setter calls replace these initial sets, so they are never seen.
   */
  private Set allowedXScaleTypes = new HashSet();
  private Set allowedYScaleTypes = new HashSet();

  public MapPlotType(MapPlotAxis xAxis, PhysDimension xDimension, MapPlotAxis yAxis,
                     PhysDimension yDimension) {
    this.xAxis = xAxis;
    this.xDimension = xDimension;
    this.yAxis = yAxis;
    this.yDimension = yDimension;
    setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
    setAllowedYScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
  }

  public MapPlotAxis getXAxis() {
    return xAxis;
  }

  public MapPlotAxis getYAxis() {
    return yAxis;
  }

  public PhysDimension getXDimension() {
    return xDimension;
  }

  public PhysDimension getYDimension() {
    return yDimension;
  }

  /**
   * Returns the held set itself, so changes made through it alter this type.
   */
  public Set getAllowedXScaleTypes() {
    return allowedXScaleTypes;
  }

  public Set getAllowedYScaleTypes() {
    return allowedYScaleTypes;
  }

  /**
   * Builds a fresh set, so earlier allowed types are dropped and repeated entries count once; a
   * null array throws NullPointerException.
   */
  public void setAllowedXScaleTypes(ScaleType[] scaleTypes) {
    allowedXScaleTypes = new HashSet();
    for (int i = 0; i < scaleTypes.length; i++) {
      allowedXScaleTypes.add(scaleTypes[i]);
    }
  }

  public void setAllowedYScaleTypes(ScaleType[] scaleTypes) {
    allowedYScaleTypes = new HashSet();
    for (int i = 0; i < scaleTypes.length; i++) {
      allowedYScaleTypes.add(scaleTypes[i]);
    }
  }
}
