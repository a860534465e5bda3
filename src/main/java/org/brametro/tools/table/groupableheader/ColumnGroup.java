package org.brametro.tools.table.groupableheader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A group of table columns under a common header: it holds TableColumns and other ColumnGroups,
 * nested as deep as wanted. The columns of a group should be next to each other.
 */
public class ColumnGroup {

  private Object headerValue;

  /** TableColumns and ColumnGroups */
  private List children = new ArrayList();

  public ColumnGroup(Object headerValue) {
    this.headerValue = headerValue;
  }

  /** @param child a TableColumn or a ColumnGroup */
  public void add(Object child) {
    children.add(child);
  }

  public Object getHeaderValue() {
    return headerValue;
  }

  /**
   * Adds to path the groups from this one down to the one holding column, outermost first;
   * returns false (path unchanged) if the column isn't in this group.
   */
  boolean findPath(TableColumn column, List path) {
    // path works as a stack: this group is pushed before its children are searched and popped if
    // the column isn't below it.
    path.add(this);
    Iterator it = children.iterator();
    while (it.hasNext()) {
      Object child = it.next();
      // Columns match by identity, in the order the children were added; if a column was added to
      // several groups, the first one found wins.
      if (child == column
          || (child instanceof ColumnGroup && ((ColumnGroup) child).findPath(column, path))) {
        return true;
      }
    }
    path.remove(path.size() - 1);
    return false;
  }
}
