package janus.gui.viewer.plot.settings.dialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.brametro.tools.fillchooser.Fill;

/**
 * Preview of a box with its border and area fill.
 */
public class BoxPreviewPanel extends JPanel
{
  //=[Variable declaration]=================================================

  private Stroke borderStroke = new BasicStroke();
  private Color borderColor = Color.black;
  private Fill areaFill = new Fill();

  /**
   * Gap in pixels between the panel edge and the previewed box.
   */
  private static final int margin = 12;

  private Color backgroundColor = UIManager.getColor("Viewport.background");


  //=[Get/Set]==============================================================

  public Dimension getMinimumSize()
  {
    Insets insets = getInsets();
    // Minimum size leaves one margin on each side plus one margin of box; e.g. with zero insets it
    // is 36 by 36.
    int w = (margin*3)+insets.left+insets.right;
    int h = (margin*3)+insets.top+insets.bottom;

    return new Dimension(w,h);
  }

  public Dimension getPreferredSize()
  {
    Insets insets = getInsets();
    // Preferred size is 72 wide by 48 high with zero insets, leaving a 48 by 24 box inside the
    // margins.
    int w = (margin*2*3)+insets.left+insets.right;
    int h = (margin*2*2)+insets.top+insets.bottom;

    return new Dimension(w,h);
  }

  public void paint(Graphics g)
  {
    // Paints the standard component first, then draws the preview over it inside the insets.
    super.paint(g);

    Dimension dim = getSize();
    Insets insets = getInsets();
    Rectangle r = new Rectangle(insets.left,insets.top,
                                dim.width-insets.left-insets.right,
                                dim.height-insets.top-insets.bottom);

    g.setColor(backgroundColor);
    g.fillRect(r.x,r.y,r.width,r.height);

    // Shrinks the rectangle by the margin on every side so the box sits inside the background.
    r.grow(-margin,-margin);
    if (areaFill!=null)
    {
      g.setColor(areaFill.getColor());
      g.fillRect(r.x,r.y,r.width,r.height);
    }

    // The stroke can only be applied through Graphics2D; with a plain Graphics or a null stroke
    // the border is skipped.
    if (g instanceof Graphics2D)
    {
      Graphics2D g2d = (Graphics2D)g;
      if (borderStroke!=null)
      {
        g2d.setColor(borderColor);
        g2d.setStroke(borderStroke);
        g2d.drawRect(r.x,r.y,r.width,r.height);
      }
    }
  }

  /**
   * Sets a fill for the area.
   * @param   areaFill a <code>Fill</code> value
   */
  public void setAreaFill(Fill areaFill)
  {
    this.areaFill = areaFill;
    repaint();
  }
  /**
   * Sets a stroke to draw the border.
   * @param   borderStroke a <code>Stroke</code> value
   */
  public void setBorderStroke(Stroke borderStroke)
  {
    this.borderStroke = borderStroke;
    repaint();
  }
  /**
   * Returns the border color.
   * @return the <code>Color</code> used to draw the border.
   */
  public Color getBorderColor()
  {
    return borderColor;
  }
  /**
   * Sets a color for the border.
   * @param   borderColor a <code>Color</code> value
   */
  public void setBorderColor(Color borderColor)
  {
    this.borderColor = borderColor;
    repaint();
  }
  /**
   * Returns the <code>Fill</code> of the area.
   * @return a <code>Fill</code> value
   */
  public Fill getAreaFill()
  {
    return areaFill;
  }
  /**
   * Returns the current stroke,
   * @return a <code>Stroke</code> value
   */
  public Stroke getBorderStroke()
  {
    return borderStroke;
  }
}
