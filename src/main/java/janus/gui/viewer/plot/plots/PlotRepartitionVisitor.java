/*
 * Tallies how the plotted data is spread around a given x and y midpoint. Each visit compares
 * every coordinate of a plot with the matching midpoint: a coordinate greater than or equal to the
 * midpoint adds to the upper weight for that axis, and a smaller one adds to the lower weight. The
 * counts build up over all plots visited by one instance and are never reset, so the caller visits
 * every plot first and then reads the four getters.
 */
package janus.gui.viewer.plot.plots;

import janus.math.units.AbstractValue;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.PlotVisitor;
import janus.view.plot.PonctualPlot;
import janus.view.plot.RaysPlot;

public class PlotRepartitionVisitor implements PlotVisitor
{
  /**
   * Reference points for the comparisons. A coordinate exactly equal to a midpoint counts as
   * upper, because every test is compareTo(...) <= 0 on the midpoint side.
   */
  private Value midXValue = null;
  private Value midYValue = null;
  private int xLowerWeight = 0;
  private int xUpperWeight = 0;
  private int yLowerWeight = 0;
  private int yUpperWeight = 0;
  
  public PlotRepartitionVisitor(Value midXValue, Value midYValue)
  {
    this.midXValue = midXValue;
    this.midYValue = midYValue;
    xLowerWeight = 0;
    xUpperWeight = 0;
    yLowerWeight = 0;
    yUpperWeight = 0;
  }
  
  public int getXLowerWeight()
  {
    return xLowerWeight;
  }
  
  public int getXUpperWeight()
  {
    return xUpperWeight;
  }
  
  public int getYLowerWeight()
  {
    return yLowerWeight;
  }
  
  public int getYUpperWeight()
  {
    return yUpperWeight;
  }
  
  /**
   * Adds only to the y weights, two votes per range, one for its min and one for its max. Example:
   * midpoint 5 and range [3,7] give one lower vote for 3 and one upper vote for 7.
   */
  public void visitContinuousPlot(ContinuousPlot plot)
  {
    ValueRange[] yRanges = plot.getYRanges();
    for (int i=0;i<yRanges.length;i++)
    { 
      if (midYValue.compareTo(yRanges[i].getMin())<=0) yUpperWeight++;
      else yLowerWeight++;
      if (midYValue.compareTo(yRanges[i].getMax())<=0) yUpperWeight++;
      else yLowerWeight++;
    }
  }
  
  public void visitContinuousPlot2(ContinuousPlot2 plot)
  {
    // The midpoints are converted once into the plot's own units, so the raw double coordinates of
    // the path can be compared directly.
    double midXDouble = midXValue.doubleValue(plot.getXUnit());
    double midYDouble = midYValue.doubleValue(plot.getYUnit());
    ContinuousPlot2.Path path = plot.getPath();
    int nbSegments = path.getNbSegments();
    double[] segmentsXs = path.getSegmentsXs();
    double[] segmentsYs = path.getSegmentsYs();
    for (int i=0;i<nbSegments;i++)
    {
      if (midXDouble<=segmentsXs[i]) xUpperWeight++;
      else xLowerWeight++;
      
      if (midYDouble<=segmentsYs[i]) yUpperWeight++;
      else yLowerWeight++;
    }
  }
  
  /**
   * X positions and y positions are tallied in separate loops, so each axis gets as many votes as
   * its own array has entries.
   */
  public void visitPonctualPlot(PonctualPlot plot)
  {
    AbstractValue[] xPositions = plot.getXPositions();
    for (int i=0;i<xPositions.length;i++)
    {
   if (midXValue.compareTo(xPositions[i])<=0) xUpperWeight++;
   else xLowerWeight++;
    }
    
    AbstractValue[] yValues = plot.getYPositions();
    for (int i=0;i<yValues.length;i++)
    {
      if (midYValue.compareTo(yValues[i])<=0) yUpperWeight++;
      else yLowerWeight++;
    }
  }
  
  /**
   * Same counting as for point plots, done over the ray positions and ray heights.
   */
  public void visitRaysPlot(RaysPlot plot)
  {
    Value[] xPositions = plot.getXPositions();
    for (int i=0;i<xPositions.length;i++)
    {
      if (midXValue.compareTo(xPositions[i])<=0) xUpperWeight++;
      else xLowerWeight++;
    }
    
    Value[] yValues = plot.getYValues();
    for (int i=0;i<yValues.length;i++)
    {
      if (midYValue.compareTo(yValues[i])<=0) yUpperWeight++;
      else yLowerWeight++;
    }
  }
}
