package janus.filters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Something that can be drawn as an image (PNG, PS, EPS, EMF, EMZ).
 */
public interface ImageExportable extends Exportable {

  /**
   * Draws the image on the graphics, over the given dimension from the origin.
   */
  public void imageRender(Graphics g, Dimension dimension);

  /**
   * The size of the image when no other size is asked.
   */
  public Dimension getPreferredExportDimension();

  /**
   * The colour of the margins, null when they are transparent.
   */
  public Color getExportMarginColor();

}
