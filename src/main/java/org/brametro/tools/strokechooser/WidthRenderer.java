package org.brametro.tools.strokechooser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.FontToolbox;

/**
 * Renderer affichant l'épaisseur du tracé d'un objet WidthItem
 *
 */
public class WidthRenderer extends JPanel implements ListCellRenderer, TableCellRenderer {
  private static final Logger logger = Logger.getLogger(WidthRenderer.class);

  /**
   * One instance renders every cell, so each get...RendererComponent call overwrites the stroke
   * and colors, and painting uses whatever the last call left.
   */
  private Color backgroundColor = Color.white;
  private Color foregroundColor = Color.black;

  /** Le stroke à utiliser pour le dessin effectif de l'item */
  private BasicStroke drawingStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT,
          BasicStroke.JOIN_BEVEL);

  /**
   * The font is fetched from the look-and-feel defaults on the first paint and then cached, so a
   * later look-and-feel change is not picked up.
   */
  private Font labelFont = null;

  public WidthRenderer() {
    // 30x18 is the preferred cell size, so list rows get 18 px unless the list sets a fixed cell
    // height.
    setPreferredSize(new Dimension(30, 18));
  }

  private Font getLabelFont() {
    if (labelFont == null) {
      labelFont = UIManager.getLookAndFeelDefaults().getFont("ComboBox.font");
    }
    return labelFont;
  }

  /**
   * Sets up the stroke and the background color.
   * 
   * @param list
   *          the current list
   * @param value
   *          the value to assign to the this cell
   * @param isSelected
   *          true if cell is selected
   */
  public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
    if (value instanceof WidthItem) {
      WidthItem widthItem = (WidthItem) value;
      // Any value that is not a WidthItem, null included, clears the stroke, which leaves the
      // label empty.
      drawingStroke = new BasicStroke(widthItem.getWidth(), BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_BEVEL);
    } else {
      drawingStroke = null;
    }
    // The list path sets only the background; the foreground keeps what the last table call set,
    // or black.
    if (isSelected) {
      backgroundColor = list.getSelectionBackground();
    } else {
      backgroundColor = list.getBackground();
    }
    return this;
  }

  /**
   * Sets up the stroke, the background and the foreground colors.
   * 
   * @param table
   *          the current table
   * @param value
   *          the value to assign to the this cell
   * @param isSelected
   *          true if cell is selected
   * @param hasFocus
   *          true if cell has focus
   * @param row
   *          the row of the cell to render
   * @param column
   *          the column of the cell to render
   * @return this renderer
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
    if (value instanceof WidthItem) {
      WidthItem widthItem = (WidthItem) value;
      drawingStroke = new BasicStroke(widthItem.getWidth(), BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_BEVEL);
    } else {
      drawingStroke = null;
    }
    if (isSelected) {
      backgroundColor = table.getSelectionBackground();
      foregroundColor = table.getSelectionForeground();
    } else {
      backgroundColor = table.getBackground();
      foregroundColor = table.getForeground();
    }
    return this;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (!(g instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) g;
    int w = getSize().width;
    int h = getSize().height;
    // The margin is one fifteenth of the width, with integer division: 30 px gives 2, and under 15
    // px it is 0.
    int m = w / 15; // marge
    g2d.setColor(backgroundColor);
    g.fillRect(0, 0, w, h);

    // affichage de la largeur numérique
    String label = drawingStroke == null ? "" : Float.toString(drawingStroke.getLineWidth());
    g2d.setColor(isEnabled() ? foregroundColor : Color.lightGray);
    g2d.setFont(getLabelFont());
    Dimension labelDims = FontToolbox.getStringBounds(g2d, label, getLabelFont());
    // The baseline centres the text vertically: with h=18 and a label height of 12 the baseline is
    // 3+12=15.
    g2d.drawString(label, m, (h - labelDims.height) / 2 + labelDims.height);

    if (drawingStroke != null || foregroundColor == null) {
      // dessin du trait exemple
      g2d.setColor(isEnabled() ? foregroundColor : Color.lightGray);
      g2d.setStroke(drawingStroke);
      // The sample line starts 5 px after the label and ends at the right margin.
      g2d.drawLine(m + 5 + labelDims.width, h / 2, w - m, h / 2);
    }

  }

  /**
   * Augmente standard de JComponent pour appliquer les màj à l'affichage. on
   * refait un repaint si on change l'état enabled.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Repaint so the light gray disabled color shows at once instead of at the next paint.
    repaint();
  }

}
