package org.brametro.tools.table.groupableheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A table header showing the column groups of a GroupableTableColumnModel: one row per group
 * level above the column headers, each group header spanning its columns. A column in fewer
 * groups has a taller header.
 */
public class GroupableTableHeader extends JTableHeader {

  public GroupableTableHeader(GroupableTableColumnModel model) {
    super(model);
    // the groups are drawn where the columns are: moving a column would break them
    setReorderingAllowed(false);
  }

  /**
   * Always installs the group-painting UI, also when the look and feel changes.
   */
  public void updateUI() {
    setUI(new GroupableTableHeaderUI());
  }

  private GroupableTableColumnModel getGroupableModel() {
    return (GroupableTableColumnModel) getColumnModel();
  }

  /** The groups of the column, outermost first (empty if none). */
  private List getGroups(TableColumn column) {
    List result = new ArrayList();
    Iterator it = getGroupableModel().getColumnGroups(column);
    // A null iterator from the model means the column is in no group.
    while (it != null && it.hasNext()) {
      result.add(it.next());
    }
    return result;
  }

  private Component getRendererComponent(TableCellRenderer renderer, Object value, int column) {
    if (renderer == null) {
      renderer = getDefaultRenderer();
    }
    // Row -1, not selected and not focused, as for a header cell.
    return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
  }

  /**
   * Paints the group headers and the column headers.
   */
  private class GroupableTableHeaderUI extends BasicTableHeaderUI {

    /** height of a group header row */
    private int getGroupHeight() {
      // Every group level gets the same height: the tallest group header value over all columns,
      // drawn with the default renderer.
      int height = 0;
      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        Iterator it = getGroups(getColumnModel().getColumn(i)).iterator();
        while (it.hasNext()) {
          Object value = ((ColumnGroup) it.next()).getHeaderValue();
          height = Math.max(height, getRendererComponent(null, value, i).getPreferredSize().height);
        }
      }
      return height;
    }

    public Dimension getPreferredSize(JComponent c) {
      int width = 0;
      int height = 0;
      int groupHeight = getGroupHeight();
      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        TableColumn column = getColumnModel().getColumn(i);
        width += column.getWidth();
        Component comp = getRendererComponent(column.getHeaderRenderer(), column.getHeaderValue(), i);
        // Column header plus one group row per level; the deepest column sets the header height.
        // Example: a 20 px column header under two 18 px group rows needs 56.
        height = Math.max(height, comp.getPreferredSize().height + groupHeight * getGroups(column).size());
      }
      return new Dimension(width, height);
    }

    public void paint(Graphics g, JComponent c) {
      int columnCount = getColumnModel().getColumnCount();
      int groupHeight = getGroupHeight();
      int height = getHeight();
      // Each group is painted once, at the first column that has it, spanning right while the
      // following columns have the same group at the same level. Columns of the group past a gap
      // get no group header.
      Set painted = new HashSet();
      for (int i = 0; i < columnCount; i++) {
        TableColumn column = getColumnModel().getColumn(i);
        Rectangle cellRect = getHeaderRect(i);
        List groups = getGroups(column);
        int y = 0;
        for (int level = 0; level < groups.size(); level++) {
          ColumnGroup group = (ColumnGroup) groups.get(level);
          if (painted.add(group)) {
            // the group spans the columns that have it at this level
            Rectangle groupRect = new Rectangle(cellRect.x, y, 0, groupHeight);
            for (int j = i; j < columnCount; j++) {
              List groupsJ = getGroups(getColumnModel().getColumn(j));
              // Groups compare by identity, level by level from the outermost.
              if (groupsJ.size() <= level || groupsJ.get(level) != group) {
                break;
              }
              groupRect.width += getHeaderRect(j).width;
            }
            paintCell(g, getRendererComponent(null, group.getHeaderValue(), i), groupRect);
          }
          y += groupHeight;
        }
        Component comp = getRendererComponent(column.getHeaderRenderer(), column.getHeaderValue(), i);
        // The column header fills the rest of the height down to the bottom, so it is taller when
        // the column is in fewer groups.
        paintCell(g, comp, new Rectangle(cellRect.x, y, cellRect.width, height - y));
      }
    }

    private void paintCell(Graphics g, Component comp, Rectangle r) {
      rendererPane.paintComponent(g, comp, GroupableTableHeader.this, r.x, r.y, r.width, r.height, true);
    }
  }
}
