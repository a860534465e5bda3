package janus.view.map;

import janus.math.units.Unit;

/**
 * A map plot of cells on a grid: n x bounds and m y bounds give (n-1) x (m-1) cells, whose z
 * values are indexed [x][y].
 */
public class MapPlotGrid extends MapPlot {

  private Unit xUnit;
  private Unit yUnit;
  private double[] xBounds;
  private double[] yBounds;
  private double[][] zValues;

  /**
   * zValues needs xBounds.length - 1 rows of yBounds.length - 1 values; 4 x bounds and 3 y bounds
   * give a 3 x 2 array.
   */
  public MapPlotGrid(Unit xUnit, Unit yUnit, double[] xBounds, double[] yBounds,
                     double[][] zValues) {
    this.xUnit = xUnit;
    this.yUnit = yUnit;
    this.xBounds = xBounds;
    this.yBounds = yBounds;
    this.zValues = zValues;
  }

  public void accept(MapPlotVisitor visitor) {
    visitor.visitMapPlotGrid(this);
  }

  public Unit getXUnit() {
    return xUnit;
  }

  public Unit getYUnit() {
    return yUnit;
  }

  public double[] getXBounds() {
    return xBounds;
  }

  public double[] getYBounds() {
    return yBounds;
  }

  public double[][] getZValues() {
    return zValues;
  }
}
