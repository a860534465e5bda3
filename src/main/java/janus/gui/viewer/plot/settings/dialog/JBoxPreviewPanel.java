package janus.gui.viewer.plot.settings.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

/**
 * Preview box with no margin: it fills the whole panel and draws a border only when a fill color
 * or stroke is set.
 */
public class JBoxPreviewPanel extends JPanel
{
  //=[Variables declaration]================================================

  private Stroke borderStroke = null;
  private Color fillColor = null;

  //=[Get/Set methods]======================================================
  /**
   * Gets the stroke used to draw the border.
   * @return the stroke used to draw borders.
   */
  public Stroke getBorderStroke()
  {
    return borderStroke;
  }
  /**
   * Sets the stroke used to draw the borders.
   * @param borderStroke the stroke used to draw borders.
   */
  public void setBorderStroke(Stroke borderStroke)
  {
    this.borderStroke = borderStroke;
    repaint();
  }
  /**
   * Gets the color to fill the area.
   * @return the color to fill the area.
   */
  public Color getFillColor()
  {
    return fillColor;
  }
  /**
   * Sets the color to fill the area.
   * @param fillColor the color to fill the area.
   */
  public void setFillColor(Color fillColor)
  {
    this.fillColor = fillColor;
    repaint();
  }
  
  //=[Other methods]========================================================

  public void paint(Graphics g)
  {
    // This cast assumes the Graphics passed in is a Graphics2D and throws ClassCastException
    // otherwise.
    Graphics2D g2d = (Graphics2D)g;
    Dimension d = getSize();

    if (fillColor!=null)
    {
      g2d.setColor(fillColor);
      g2d.fillRect(0,0,d.width,d.height);
    }
    if (borderStroke!=null)
    {
      g2d.setColor(getForeground());
      g2d.setStroke(borderStroke);
      // The rectangle spans the full size, so its right and bottom edges fall one pixel outside
      // the visible area.
      g2d.drawRect(0,0,d.width,d.height);
    }
  }
}
