/*
 * Draws each kind of plot onto a Graphics2D inside a pixel rectangle, using the x and y scales to
 * turn data values into pixel offsets. Each visit method casts the current plot property to the
 * subtype it needs, so the caller must call setPlotProperty with the matching property before
 * sending each plot to this visitor. A visit works on the normalized version of the plot when the
 * property's factor is not one. It then narrows the clip to the plot area and maps values through
 * Scale.Transform objects. Y pixels are flipped, because screen y grows downward, and the previous
 * clip is restored at the end. The stroke and color set while drawing are left on the Graphics2D
 * afterwards.
 */
package janus.gui.viewer.plot.plots;

import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotVisitor;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlot;
import janus.view.plot.RaysPlotProperty;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import org.brametro.tools.ColorToolbox;

public class PlotsDrawer implements PlotVisitor
{
  private Graphics2D g2d = null;
  private Scale xScale = null;
  private Scale yScale = null;
  private Rectangle plotArea = null;
  private PlotProperty plotProperty = null;
  
  public PlotsDrawer(Graphics2D g2d, Scale xScale, Scale yScale, Rectangle plotArea)
  {
    this.g2d = g2d;
    this.xScale = xScale;
    this.yScale = yScale;
    this.plotArea = plotArea;
    plotProperty = null;
  }
  
  /**
   * Stays in effect for every following visit until it is replaced. Each visit method casts it to
   * ContinuousPlotProperty, PonctualPlotProperty or RaysPlotProperty, so a mismatched property
   * fails with a ClassCastException.
   */
  public void setPlotProperty(PlotProperty newPlotProperty)
  {
    plotProperty = newPlotProperty;
  }

  public void visitContinuousPlot2(final ContinuousPlot2 _plot)
  {
    ContinuousPlot2 plot = _plot;
    ContinuousPlotProperty property = (ContinuousPlotProperty)plotProperty;
    
    // The plot is replaced by its normalized version only when the factor does not compare equal
    // to one. All later drawing uses the local variable, not the argument.
    if (property.getNormalizationFactor().compareTo(BigDecimal.ONE) != 0)
      plot = (ContinuousPlot2)plot.normalize(property.getNormalizationFactor().doubleValue());
    
    ContinuousPlot2.Path path = plot.getPath();
 
    boolean errorAvailable = plot.isErrorAvailable(); 
    Unit xUnit = plot.getXUnit();
    Unit yUnit = plot.getYUnit();
    
    // Returns before the clip is touched when the area lies outside the current clip, so there is
    // then nothing to restore.
    if (!g2d.hitClip(plotArea.x, plotArea.y, plotArea.width, plotArea.height)) return;
    Shape oldClip = g2d.getClip();
    // clipRect intersects with the existing clip, so the drawing stays inside both the old clip
    // and the plot area until the clip is reset at the end.
    g2d.clipRect(plotArea.x, plotArea.y, plotArea.width, plotArea.height);
    
    
    // These transforms turn values in the plot's own units into pixel offsets from the left and
    // bottom edges of the area.
    final Scale.Transform xTransform = xScale.getTransform(plotArea.width, xUnit);
    final Scale.Transform yTransform = yScale.getTransform(plotArea.height, yUnit);

    
    if (errorAvailable)
    {
      int nbErrLowerSegments = plot.getErrorLowerPath().getNbSegments();      
      double[] errLowerXs = plot.getErrorLowerPath().getSegmentsXs();
      double[] errLowerYs = plot.getErrorLowerPath().getSegmentsYs();
      int nbErrUpperSegments = plot.getErrorUpperPath().getNbSegments();      
      double[] errUpperXs = plot.getErrorUpperPath().getSegmentsXs();
      double[] errUpperYs = plot.getErrorUpperPath().getSegmentsYs();
      float[] pixelsErrLowerXs = xTransform.doublesToPixels(errLowerXs, xUnit);
      float[] pixelsErrLowerYs = yTransform.doublesToPixels(errLowerYs, yUnit);
      float[] pixelsErrUpperXs = xTransform.doublesToPixels(errUpperXs, xUnit); 
      float[] pixelsErrUpperYs = yTransform.doublesToPixels(errUpperYs, yUnit);
      
      // on dessine l'enveloppe d'erreur;
      final int errPathInitialCapacity = nbErrLowerSegments+nbErrUpperSegments+2;
      final GeneralPath awtErrPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, errPathInitialCapacity);
      // The envelope polygon runs forward along the upper path, jumps to the last lower point and
      // walks the lower path backwards. Example: with three points each, the order is U0, U1, U2,
      // L2, L1, L0, then it closes back to U0. If either path has no points, the shape stays empty
      // and nothing visible is drawn.
      if ((nbErrLowerSegments>0)&&(nbErrUpperSegments>0))
      {
        // The y pixel is subtracted from the bottom edge (y + height), so pixel 0 lands on that
        // edge.
        awtErrPath.moveTo( plotArea.x + pixelsErrUpperXs[0], plotArea.y + plotArea.height - pixelsErrUpperYs[0]);
        for (int i=1;i<nbErrUpperSegments;i++)
          awtErrPath.lineTo( plotArea.x + pixelsErrUpperXs[i], plotArea.y + plotArea.height - pixelsErrUpperYs[i]);     
        awtErrPath.lineTo( plotArea.x + pixelsErrLowerXs[nbErrLowerSegments-1], plotArea.y + plotArea.height - pixelsErrLowerYs[nbErrLowerSegments-1]);
        for (int i=nbErrLowerSegments-2;i>=0;i--)
          awtErrPath.lineTo( plotArea.x + pixelsErrLowerXs[i], plotArea.y + plotArea.height - pixelsErrLowerYs[i]);   
        awtErrPath.closePath();
      }
      g2d.setStroke(new BasicStroke());
      g2d.setColor(ColorToolbox.rgbGradient(0, Color.white, 1, property.getColor(), 0.2));
      Color plotColor = property.getColor();
      // The same color with alpha 34 out of 255 makes the envelope translucent, so the curve drawn
      // over it stays visible.
      g2d.setColor(new Color(plotColor.getRed(), plotColor.getGreen(), plotColor.getBlue(), 34));
      g2d.draw(awtErrPath);
      g2d.fill(awtErrPath);
    }
        
    final int nbSegments = path.getNbSegments();
    final int[] segmentsTypes = path.getSegmentsTypes();
    final double[] segmentsXs = path.getSegmentsXs();
    final double[] segmentsYs = path.getSegmentsYs();
    final float[] pixelsXs = xTransform.doublesToPixels(segmentsXs, xUnit); 
    final float[] pixelsYs = yTransform.doublesToPixels(segmentsYs, yUnit);
    
    // Capacity comes from the types array, while the loop below uses nbSegments points.
    final GeneralPath awtPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, segmentsTypes.length); 
    for (int i=0;i<nbSegments;i++)
    {
      float x = plotArea.x + pixelsXs[i];
      // The extra 1.0F puts pixel 0 on the last row inside the area. Example: y = 10 and height =
      // 100 put pixel 0 at row 109, since row 110 is outside the rectangle.
      float y = plotArea.y + plotArea.height - 1.0F - pixelsYs[i];
     switch (segmentsTypes[i])
     {
       case ContinuousPlot2.PathSegment.SEGMENT_MOVETO :
         awtPath.moveTo( x , y );
         break;
       case ContinuousPlot2.PathSegment.SEGMENT_LINETO :
         awtPath.lineTo( x , y );
         break;
       // Only move and line segments are supported, and any other type stops drawing with a
       // RuntimeException that names the type.
       default :
         throw new RuntimeException("Unexpected PathSegment type : "+segmentsTypes[i]);
     }
    }
    
    g2d.setStroke(property.getStroke());
    g2d.setColor(property.getColor());
    g2d.draw(awtPath);
    
    g2d.setClip(oldClip);
  }
  
  /**
   * Draws range i in pixel column plotArea.x + i, so no x transform is used and one range maps to
   * one column. Single-pixel ranges are chained into polylines, and taller ranges are drawn as
   * vertical segments.
   */
  public void visitContinuousPlot(final ContinuousPlot _plot)
  {
    ContinuousPlot plot = _plot;
    ContinuousPlotProperty property = (ContinuousPlotProperty)plotProperty;
    
    if (property.getNormalizationFactor().compareTo(BigDecimal.ONE) != 0)
      plot = (ContinuousPlot)plot.normalize(property.getNormalizationFactor().doubleValue());
    
    final ValueRange[] yRanges = plot.getYRanges();
    final ValueRange[] yErrors = plot.getYErrors();
    
    // The area is widened by one pixel on every side, so bounds clamped to 0 or to height stay
    // visible.
    if (!g2d.hitClip(plotArea.x-1, plotArea.y-1, plotArea.width+2, plotArea.height+2)) return; 
    Shape oldClip = g2d.getClip();
    g2d.clipRect(plotArea.x-1, plotArea.y-1, plotArea.width+2, plotArea.height+2);
    
    
    g2d.setStroke(property.getStroke());
    g2d.setColor(property.getColor());
    final Scale.Transform yTransform = yScale.getTransform(plotArea.height, null);
    // Each column adds at most one point before a flush, so twice the number of ranges is always
    // enough room.
    final int[] xPoly = new int[yRanges.length*2];
    final int[] yPoly = new int[yRanges.length*2];
    int iPoly = 0;
    final int bottom = plotArea.y + plotArea.height;
    
    for (int i=0;i<yRanges.length;i++)
    {
      final int x = plotArea.x + i;
      if (yErrors != null)
      {
        // Error bounds are drawn only when both the error and the range are non-empty, the
        // property shows y errors, and the error interval overlaps the scale's range.
        if (!yErrors[i].isEmpty()&&!yRanges[i].isEmpty()&&property.isShowYErrors()
            &&(yErrors[i].getMin().compareTo(yScale.getRange().getMax())<=0)
            &&(yErrors[i].getMax().compareTo(yScale.getRange().getMin())>=0))
        {
          int yMin = Math.round(yTransform.valueToPixel(yErrors[i].getMin()));
          int yMax = Math.round(yTransform.valueToPixel(yErrors[i].getMax()));
          // Clamps to [0, height]. Example: a bound mapping to -3 pixels is drawn on the bottom
          // edge.
          yMin = Math.max(0, yMin);
          yMax = Math.min(yMax, plotArea.height);
          
          // zero-length lines draw the two error bounds as single points
          g2d.drawLine(x, bottom - yMin, x, bottom - yMin);
          g2d.drawLine(x, bottom - yMax, x, bottom - yMax);  
        }
      }
      
      // An empty range neither draws nor flushes, so the pending polyline goes on to join the
      // columns on either side of it.
      if (!yRanges[i].isEmpty())
      {
        int yMin = Math.round(yTransform.valueToPixel(yRanges[i].getMin()));
        int yMax = Math.round(yTransform.valueToPixel(yRanges[i].getMax()));
        
        // A range wholly below (yMax <= 0) or above (yMin >= height) the area draws nothing. It
        // flushes the pending points so the polyline does not bridge the gap.
        if ((yMax > 0)&&(yMin < plotArea.height))
        {
          yMin = Math.max(0, yMin);
          yMax = Math.min(yMax, plotArea.height);
          
          if (yMin<=yMax)
          { 
            // A range that falls on one pixel row becomes a polyline point, so neighbouring flat
            // columns join into a connected line. A taller range first flushes the pending points
            // and then draws its own vertical segment.
            if (yMin==yMax) 
            {
              // single points are accumulated into a polyline
              xPoly[iPoly] = x;
              yPoly[iPoly] = bottom - yMin;
              iPoly++; 
            }
            else
            {
              if (iPoly>0) 
              {
                // A single pending point is drawn as a zero-length line, which renders as a dot.
                if (iPoly>1)
                  g2d.drawPolyline(xPoly, yPoly, iPoly);
                else 
                  g2d.drawLine(xPoly[0], yPoly[0], xPoly[0], yPoly[0]);
                iPoly = 0;
              }
              g2d.drawLine(x, bottom - yMin, x, bottom - yMax); 
            }
          }
          else
          {
            // When the clamped bounds cross, this column draws nothing, but the pending points are
            // still flushed.
            if (iPoly>0) 
            {
              if (iPoly>1)
                g2d.drawPolyline(xPoly, yPoly, iPoly);
              else 
                g2d.drawLine(xPoly[0], yPoly[0], xPoly[0], yPoly[0]);
              iPoly = 0;
            }
          }
        }
        else 
        {
          if (iPoly>0) 
          {
            if (iPoly>1)
              g2d.drawPolyline(xPoly, yPoly, iPoly);
            else 
              g2d.drawLine(xPoly[0], yPoly[0], xPoly[0], yPoly[0]);
            iPoly = 0;
          }
        }
      } 
      
    }
    
    // Flushes the points still pending after the last column.
    if (iPoly>0) 
    {
      if (iPoly>1)
        g2d.drawPolyline(xPoly, yPoly, iPoly);
      else 
        g2d.drawLine(xPoly[0], yPoly[0], xPoly[0], yPoly[0]);
    }
    
    if (oldClip != null) g2d.setClip(oldClip);
  }
  
  public void visitPonctualPlot(PonctualPlot _plot)
  {
    
    PonctualPlot plot = _plot;
    PonctualPlotProperty property = (PonctualPlotProperty)plotProperty;
    
    if (property.getNormalizationFactor().compareTo(BigDecimal.ONE) != 0)
      plot = (PonctualPlot)plot.normalize(property.getNormalizationFactor().doubleValue());
    
    final AbstractValue[] xPositions = plot.getXPositions();
    final Value[] xErrorsNegative = plot.getXErrorsNegative();
    final Value[] xErrorsPositive = plot.getXErrorsPositive();
    final AbstractValue[] yPositions = plot.getYPositions();
    final Value[] yErrorsNegative = plot.getYErrorsNegative();
    final Value[] yErrorsPositive = plot.getYErrorsPositive();
    
    // A plot with no positions returns before the clip is changed.
    if (xPositions.length<=0) return;
    
    final Shape oldClip = g2d.getClip();    
    g2d.clipRect(plotArea.x, plotArea.y, plotArea.width, plotArea.height);
    
    
    g2d.setStroke(new BasicStroke());
    g2d.setColor(property.getColor());
    final Scale.Transform xTransform = xScale.getTransform(plotArea.width, null);
    final Scale.Transform yTransform = yScale.getTransform(plotArea.height, null);
    // The mark size becomes the thickness of the band drawn when only one axis holds a range.
    final int plotMarkSize = property.getPlotMark().getSize();
    
    int nbPositions = xPositions.length;
    for (int i=0;i<nbPositions;i++)
    {
    	// The y arrays are indexed with the same i as the x positions. An entry that is empty on
    	// either axis is skipped.
    	if (xPositions[i].isEmpty() || yPositions[i].isEmpty()) continue;
    	final int x1,x2,y1,y2;
    	if (!xPositions[i].isRange())
    	{
    		final Value xPosition = xPositions[i].getValue();
    		final int x = plotArea.x + Math.round(xTransform.valueToPixel(xPosition));
    		if (!yPositions[i].isRange())
    		{
    			final Value yPosition = yPositions[i].getValue();
    			// Uses the same minus-one bottom row as the curve plot, so value pixel 0 sits on
    			// the last row inside the area.
    			final int y = (plotArea.y + plotArea.height - 1) - Math.round(yTransform.valueToPixel(yPosition));

    			// mark
    			property.getPlotMark().draw(g2d, x, y);
    			// X Errors draw
    			if ( (xErrorsPositive!=null)&&property.isShowXErrors()&&(xErrorsPositive[i]!=null))
    			{
    				Value xError = xErrorsPositive[i];
    				// The stored sign is dropped, so the positive error always extends right and
    				// the negative error left. Example: position 10, positive error -2 and
    				// negative error 3 give bars to 12 and to 7.
    				if (xError.getSign() < 0) xError = xError.multiply(-1);
    				final Value xErr = xPosition.add(xError);
    				final int xErrI = plotArea.x + Math.round(xTransform.valueToPixel(xErr));
    				g2d.drawLine(x,y, xErrI, y);
    			}
    			if ( (xErrorsNegative!=null)&&property.isShowXErrors()&&(xErrorsNegative[i]!=null))
    			{
    				Value xError = xErrorsNegative[i];
    				if (xError.getSign() < 0) xError = xError.multiply(-1);
    				final Value xErr = xPosition.subtract(xError);
    				final int xErrI = plotArea.x + Math.round(xTransform.valueToPixel(xErr));
    				g2d.drawLine(x,y, xErrI, y);
    			}
    			// Y errors draw
    			if ( (yErrorsPositive!=null)&&property.isShowYErrors()&&(yErrorsPositive[i]!=null))
    			{
    				Value yError = yErrorsPositive[i];
    				if (yError.getSign() < 0) yError = yError.multiply(-1);
    				final Value yErr = yPosition.add(yError);
    				// Each error bar runs from the center of the mark to the error endpoint, so
    				// the two y bars together span from value minus error to value plus error.
    				final int yErrI = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(yErr));
    				g2d.drawLine(x,y, x, yErrI);
    			}
    			if ( (yErrorsNegative!=null)&&property.isShowYErrors()&&(yErrorsNegative[i]!=null))
    			{
    				Value yError = yErrorsNegative[i];
    				if (yError.getSign() < 0) yError = yError.multiply(-1);
    				final Value yErr = yPosition.subtract(yError);
    				final int yErrI = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(yErr));
    				g2d.drawLine(x,y, x, yErrI);
    			}
    		}
    		else
    		{
    			// y1 comes from the range minimum and y2 from the maximum, so y2 is the top edge
    			// and y1 - y2 is the height. The rectangle is one mark size wide and centered on
    			// x.
    			y1 = (plotArea.y + plotArea.height) - Math.round(yTransform.valueToPixel(yPositions[i].getRange().getMin()));
    			y2 = (plotArea.y + plotArea.height) - Math.round(yTransform.valueToPixel(yPositions[i].getRange().getMax()));
    			g2d.drawRect(x - plotMarkSize/2, y2, plotMarkSize, y1-y2);
    		}
    	}
    	else
    	{
    		// An x range spans x1 to x2. It is drawn as a band one mark size tall around a single
    		// y value, or as a full box when y is also a range.
    		x1 = plotArea.x + Math.round(xTransform.valueToPixel(xPositions[i].getRange().getMin()));
    		x2 = plotArea.x + Math.round(xTransform.valueToPixel(xPositions[i].getRange().getMax()));
    		if (!yPositions[i].isRange())
    		{
    			yPositions[i].getValue();
    			final int y = (plotArea.y + plotArea.height) - Math.round(yTransform.valueToPixel(yPositions[i].getValue()));
    			g2d.drawRect(x1,y -  plotMarkSize/2, x2-x1, plotMarkSize);
    		}
    		else
    		{
    			y1 = (plotArea.y + plotArea.height) - Math.round(yTransform.valueToPixel(yPositions[i].getRange().getMin()));
    			y2 = (plotArea.y + plotArea.height) - Math.round(yTransform.valueToPixel(yPositions[i].getRange().getMax()));
    			g2d.drawRect(x1, y2, x2-x1, y1-y2);
    		}
    	}

    }


    
    g2d.setClip(oldClip);
    
  }
  
  /**
   * Draws each ray as a mark at its value, joined by a vertical line to a baseline. Error bars are
   * drawn as horizontal or vertical bars, or as a cross when both are shown.
   */
  public void visitRaysPlot(RaysPlot _plot)
  {

    RaysPlot plot = _plot;
    RaysPlotProperty property = (RaysPlotProperty)plotProperty;
    
    if (property.getNormalizationFactor().compareTo(BigDecimal.ONE) != 0)
      plot = (RaysPlot)plot.normalize(property.getNormalizationFactor().doubleValue());
    
    
    final Value[] xPositions = plot.getXPositions();
    final Value[] xErrors = plot.getXErrors();
    final Value[] yValues = plot.getYValues();
    final Value[] yErrors = plot.getYErrors();


    // The transforms and the baseline take the units of the first x position and the first y
    // value.
    if (xPositions.length<=0) return;

    final Shape oldClip = g2d.getClip();
    g2d.clipRect(plotArea.x, plotArea.y, plotArea.width, plotArea.height);


    g2d.setStroke(property.getStroke());
    g2d.setColor(property.getColor());
    final int bottom = plotArea.y + plotArea.height;
    final Scale.Transform xTransform = xScale.getTransform(plotArea.width, xPositions[0].getUnit());
    final Scale.Transform yTransform = yScale.getTransform(plotArea.height, yValues[0].getUnit());
    int yZero;
    
    if (yScale.getType()==ScaleType.LOG_SCALE)
    {
      // a log scale has no zero, rays start at the bottom
      yZero = bottom;
    }
    else 
      yZero = bottom - Math.round(yTransform.valueToPixel(new DoubleValue(0.0, yValues[0].getUnit())));

    // The loop runs over yValues and uses the same index into xPositions and into both error
    // arrays.
    for (int i=0;i<yValues.length;i++)
    {
      final int x = plotArea.x + Math.round(xTransform.valueToPixel(xPositions[i]));
      final int y = plotArea.y + plotArea.height - 1 - Math.round(yTransform.valueToPixel(yValues[i]));
      property.getPlotMark().draw(g2d, x, y);
      g2d.drawLine(x, yZero, x, y);

      // Only x errors are shown: a horizontal bar at the ray's top covers the whole error,
      // centered on x. Example: x = 10 and error 4 give a bar from 8 to 12.
      if ((xErrors!=null)&&property.isShowXErrors()&&!property.isShowYErrors())
      {
        Value xError = xErrors[i];
        if (xError.getSign() < 0) xError = xError.multiply(-1);
        xError = xError.multiply(0.5); // half the error on each side
        final Value x1 = xPositions[i].subtract(xError);
        final Value x2 = xPositions[i].add(xError);
        final int x1i = plotArea.x + Math.round(xTransform.valueToPixel(x1));
        final int x2i = plotArea.x + Math.round(xTransform.valueToPixel(x2));
        g2d.drawLine(x1i,y, x2i, y);
      } 
      // Only y errors are shown: a vertical bar of total height equal to the error, centered on
      // the value.
      if ((yErrors!=null)&&property.isShowYErrors()&&!property.isShowXErrors())
      { 
        Value yError = yErrors[i];
        if (yError.getSign() < 0) yError = yError.multiply(-1);
        yError = yError.multiply(0.5); // half the error on each side
        final Value y1 = yValues[i].subtract(yError);
        final Value y2 = yValues[i].add(yError);
        final int y1i = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(y1));
        final int y2i = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(y2));
        g2d.drawLine(x,y1i, x, y2i);
      }
      
      // The three error cases exclude one another. When both are shown, only the two diagonals of
      // the error box are drawn, with no separate bars.
      if ((xErrors!=null)&&(yErrors!=null)&&property.isShowXErrors()&&property.isShowYErrors())
      {
        Value xError = xErrors[i];
        if (xError.getSign() < 0) xError = xError.multiply(-1);
        xError = xError.multiply(0.5); // half the error on each side
        final Value x1 = xPositions[i].subtract(xError);
        final Value x2 = xPositions[i].add(xError);
        final int x1i = plotArea.x + Math.round(xTransform.valueToPixel(x1));
        final int x2i = plotArea.x + Math.round(xTransform.valueToPixel(x2));
        
        Value yError = yErrors[i];
        if (yError.getSign() < 0) yError = yError.multiply(-1);
        yError = yError.multiply(0.5); // half the error on each side
        final Value y1 = yValues[i].subtract(yError);
        final Value y2 = yValues[i].add(yError);
        final int y1i = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(y1));
        final int y2i = plotArea.y + plotArea.height - Math.round(yTransform.valueToPixel(y2));
        
        // both errors: draw a cross spanning the error box
        g2d.drawLine(x1i,y1i, x2i, y2i);
        g2d.drawLine(x1i,y2i, x2i, y1i);
      }
    }
    
    // Restores the clip saved before clipRect, if one was set.
    if (oldClip != null) g2d.setClip(oldClip);

  }
}
