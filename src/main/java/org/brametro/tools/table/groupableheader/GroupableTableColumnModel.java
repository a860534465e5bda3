package org.brametro.tools.table.groupableheader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A table column model with column groups, shown by GroupableTableHeader.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

  /** The outermost groups */
  private List columnGroups = new ArrayList();

  public void addColumnGroup(ColumnGroup group) {
    columnGroups.add(group);
  }

  /**
   * The groups holding column, outermost first, or null if it is in none.
   */
  public Iterator getColumnGroups(TableColumn column) {
    Iterator it = columnGroups.iterator();
    while (it.hasNext()) {
      // A fresh path for each outermost group, so a failed search leaves nothing behind; callers
      // must handle the null return.
      List path = new ArrayList();
      if (((ColumnGroup) it.next()).findPath(column, path)) {
        return path.iterator();
      }
    }
    return null;
  }
}
