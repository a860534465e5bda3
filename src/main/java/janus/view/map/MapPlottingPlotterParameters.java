/*
 * Plotter parameters start empty and are filled through setters; newInstance and the copy
 * constructor copy every field of this class, sharing the range objects. Equality checks the
 * inherited x and y variables along with the scale types, ranges and pixel size, while the hash
 * uses only this class's fields.
 */
package janus.view.map;

import janus.math.units.ValueRange;
import janus.view.RenderingViewer3DParameters;
import janus.view.RenderingViewerParameters;
import janus.view.plot.ScaleType;

/**
 * Adds the scale types, axis ranges and pixel size to the 3D viewer parameters. A map viewer
 * sets no axis variables, so equality only compares the fields of this class.
 */
public class MapPlottingPlotterParameters extends RenderingViewer3DParameters {

  private ScaleType xScaleType;
  private ValueRange xRange;
  private ScaleType yScaleType;
  private ValueRange yRange;
  private int pixelsWidth;
  private int pixelsHeight;

  /**
   * Scale types and ranges start null and both pixel sizes start at zero until set.
   */
  public MapPlottingPlotterParameters() {
    super();
  }

  public MapPlottingPlotterParameters(MapPlottingPlotterParameters toCopy) {
    super(toCopy);
    xScaleType = toCopy.xScaleType;
    xRange = toCopy.xRange;
    yScaleType = toCopy.yScaleType;
    yRange = toCopy.yRange;
    pixelsWidth = toCopy.pixelsWidth;
    pixelsHeight = toCopy.pixelsHeight;
  }

  public RenderingViewerParameters newInstance() {
    return new MapPlottingPlotterParameters(this);
  }

  /**
   * Null-safe comparison: two nulls match, and a null never matches a non-null.
   */
  private static boolean same(Object o1, Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  public boolean equals(Object o) {
    if (!(o instanceof MapPlottingPlotterParameters)) return false;
    MapPlottingPlotterParameters other = (MapPlottingPlotterParameters) o;
    // The variables come from the superclass getters; a null field compares equal only to null.
    return same(getXVariable(), other.getXVariable()) && same(getYVariable(), other.getYVariable())
        && same(xScaleType, other.xScaleType) && same(xRange, other.xRange)
        && same(yScaleType, other.yScaleType) && same(yRange, other.yRange)
        && pixelsWidth == other.pixelsWidth && pixelsHeight == other.pixelsHeight;
  }

  /**
   * Uses a subset of what equals checks, so equal parameters get equal hashes; the variables are
   * left out.
   */
  public int hashCode() {
    int result = (xScaleType == null ? 0 : xScaleType.hashCode());
    result += (xRange == null ? 0 : xRange.hashCode());
    result += (yScaleType == null ? 0 : yScaleType.hashCode());
    result += (yRange == null ? 0 : yRange.hashCode());
    // Width and height share the factor 27, so 3 by 5 and 5 by 3 pixels both add 216.
    return result + 27 * pixelsWidth + 27 * pixelsHeight;
  }

  public ScaleType getXScaleType() {
    return xScaleType;
  }

  public void setXScaleType(ScaleType newXScaleType) {
    xScaleType = newXScaleType;
  }

  public ScaleType getYScaleType() {
    return yScaleType;
  }

  public void setYScaleType(ScaleType newYScaleType) {
    yScaleType = newYScaleType;
  }

  public ValueRange getXRange() {
    return xRange;
  }

  /**
   * Stores the given range object itself, not a copy.
   */
  public void setXRange(ValueRange newXRange) {
    xRange = newXRange;
  }

  public ValueRange getYRange() {
    return yRange;
  }

  public void setYRange(ValueRange newYRange) {
    yRange = newYRange;
  }

  public int getPixelsWidth() {
    return pixelsWidth;
  }

  public void setPixelsWidth(int newPixelsWidth) {
    pixelsWidth = newPixelsWidth;
  }

  public int getPixelsHeight() {
    return pixelsHeight;
  }

  public void setPixelsHeight(int newPixelsHeight) {
    pixelsHeight = newPixelsHeight;
  }

  public String toString() {
    return "xScaleType=" + xScaleType + " xRange=" + xRange + " yScaleType=" + yScaleType
        + " yRange=" + yRange + " pixelsWidth=" + pixelsWidth + " pixelsHeight=" + pixelsHeight;
  }
}
