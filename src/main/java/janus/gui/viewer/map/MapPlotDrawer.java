/*
 * Paints a map grid onto a Graphics2D as a visitor: each cell between consecutive x and y bounds
 * is filled with the colour that the property's colour mode gives its z value. Bounds are
 * converted to pixels through the x and y scales for the plot area's width and height, then
 * rounded to integers before filling. The clip is narrowed to the plot area while drawing and put
 * back afterwards.
 */
package janus.gui.viewer.map;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.view.map.MapColorMode;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotVisitor;
import janus.view.plot.Scale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MapPlotDrawer implements MapPlotVisitor  {
  
  private Graphics2D            g2d;
  private Scale                 xScale;
  private Scale                 yScale;
  private Rectangle             plotArea;
  
  private MapPlotProperty       mapPlotProperty;
  
  public MapPlotDrawer(Graphics2D g2d, Scale xScale, Scale yScale, Rectangle plotArea, MapPlotProperty mapPlotProperty) {
    this.g2d = g2d;
    this.xScale = xScale;
    this.yScale = yScale;
    this.plotArea = plotArea;
    this.mapPlotProperty = mapPlotProperty;
  }
  
  public void visitMapPlotGrid(MapPlotGrid mapPlotGrid) {
    boolean useIntPrimitives = true;
    // Nothing is drawn when the plot area lies wholly outside the current clip.
    if (! g2d.hitClip(plotArea.x, plotArea.y, plotArea.width, plotArea.height)) { return; }
    Shape oldClip = g2d.getClip();
    g2d.clipRect(plotArea.x, plotArea.y, plotArea.width, plotArea.height);    
    // les donnees
    double[] xBounds = mapPlotGrid.getXBounds();
    double[] yBounds = mapPlotGrid.getYBounds();
    double[][] zValues = mapPlotGrid.getZValues();
    Unit xUnit = mapPlotGrid.getXUnit();
    Unit yUnit = mapPlotGrid.getYUnit();
    // calcul des x,y en pixels
    Scale.Transform xTransform = xScale.getTransform(plotArea.width, xUnit);
    Scale.Transform yTransform = yScale.getTransform(plotArea.height, yUnit);
    float[] pixelXBounds = xTransform.doublesToPixels(xBounds, xUnit);
    float[] pixelYBounds = yTransform.doublesToPixels(yBounds, yUnit);
    int[] pixelXBoundsI = null;
    int[] pixelYBoundsI = null;
    if (useIntPrimitives) {
      pixelXBoundsI = new int[pixelXBounds.length];
      pixelYBoundsI = new int[pixelYBounds.length];
      for (int i=0; i<pixelXBoundsI.length; i++) { pixelXBoundsI[i] = Math.round(pixelXBounds[i]); }
      for (int i=0; i<pixelYBoundsI.length; i++) { pixelYBoundsI[i] = Math.round(pixelYBounds[i]); }
    }
    // et on trace les pixels
    MapColorMode colorMode = mapPlotProperty.getColorMode();
    // There is one cell fewer than bounds on each axis, and zValues is indexed [x][y], so n+1 x
    // bounds and m+1 y bounds need an n by m array.
    for (int iX=0; iX<pixelXBounds.length-1; iX++) {
      for (int iY=0; iY<pixelYBounds.length-1; iY++) {
        Color color = colorMode.colorFor(new DoubleValue(zValues[iX][iY], Unit.DIMENSIONLESS));
        if (useIntPrimitives) {
          int x = plotArea.x + pixelXBoundsI[iX];
          // Pixel y counts upward from the bottom of the plot area, so the cell's top edge comes
          // from its upper bound: with plotArea.y 50, height 200 and an upper bound at 30 px, the
          // rectangle starts at y 220.
          int y = plotArea.y + plotArea.height - pixelYBoundsI[iY+1];
          // The extra pixel makes neighbouring cells overlap by one pixel, covering gaps left by
          // rounding; bounds at 10 and 21 give width 12.
          int width  = pixelXBoundsI[iX+1]-pixelXBoundsI[iX] + 1;
          int height = pixelYBoundsI[iY+1]-pixelYBoundsI[iY] + 1;
          g2d.setColor(color);
          g2d.fillRect(x, y, width, height);
        } else {
          float x = plotArea.x + pixelXBounds[iX];
          float y = plotArea.y + plotArea.height - pixelYBounds[iY+1];
          float width  = pixelXBounds[iX+1]-pixelXBounds[iX];
          float height = pixelYBounds[iY+1]-pixelYBounds[iY];
          g2d.setColor(color);
          g2d.fill(new Rectangle2D.Float(x, y, width, height));
        }
      }
    }
    if (oldClip != null) { g2d.setClip(oldClip); }
  }    
}
