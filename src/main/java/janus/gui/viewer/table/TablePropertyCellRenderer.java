/*
 * Renders table cells that hold TableProperty values as a centered label. A non-null value shows
 * "T", and null shows empty text. The background follows the table's selection or normal
 * background. When borders are enabled, a matte border in that same color pads the cell; one
 * border is cached per selection state and rebuilt only when the color changes. The single label
 * instance is reused for every cell the table paints.
 */
package janus.gui.viewer.table;

import janus.view.table.TableProperty;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Basic renderer for table properties.<p>
 * For the moment only a visual marker is displayed (i.e. a text).
 */
public class TablePropertyCellRenderer extends JLabel implements TableCellRenderer
{
  /**
   * Built lazily by the getters below and replaced when the table colors change.
   */
  private MatteBorder unselectedBorder = null;
  private MatteBorder selectedBorder = null;
  private boolean isBordered = true;

  /**
   * Constructs the renderer.
   * @param displayBorder <code>true</code> to display custom matte borders.
   */
  public TablePropertyCellRenderer(boolean displayBorder)
  {
    super();
    this.isBordered = displayBorder;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * Updates renderer component and return it.
   */
  public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
  {
    // The cast expects a TableProperty or null; any other value type throws ClassCastException.
    TableProperty tableProperty=(TableProperty)value;

    if (isSelected)
      setBackground(table.getSelectionBackground());
    else
      setBackground(table.getBackground());

    if (tableProperty==null)
      setText("");
    else
      setText("T");

    // When bordering is disabled, setBorder is never called, so the label keeps its default
    // border.
    if (isBordered)
    {
      if (isSelected)
        setBorder(getSelectedBorder(table.getSelectionBackground()));
      else
        setBorder(getUnselectedBorder(table.getBackground()));
    }

    return this;
  }

  private MatteBorder getSelectedBorder(Color selectionBackgroundColor)
  {
    // The border is 2 px at top and bottom and 5 px at left and right. It is rebuilt only when the
    // cached matte color differs from the current selection color; otherwise the same instance is
    // returned for each cell.
    if (selectedBorder==null || !selectedBorder.getMatteColor().equals(selectionBackgroundColor))
    {
      selectedBorder=BorderFactory.createMatteBorder(2,5,2,5,selectionBackgroundColor);
    }
    return selectedBorder;
  }

  private MatteBorder getUnselectedBorder(Color backgroundColor)
  {
    // Same caching rule as the selected border, keyed on the table's normal background.
    if (unselectedBorder==null || !unselectedBorder.getMatteColor().equals(backgroundColor))
    {
      unselectedBorder=BorderFactory.createMatteBorder(2,5,2,5,backgroundColor);
    }
    return unselectedBorder;
  }
}
