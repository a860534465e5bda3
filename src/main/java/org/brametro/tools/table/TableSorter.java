package org.brametro.tools.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the rows of the decorated model sorted on one column; a click on a column header sorts on
 * that column, a second click on the same header reverses the order. Equal values keep the order
 * of the decorated model. Null values come first, numbers compare by value, values of one
 * Comparable class by compareTo, others by their text.
 */
public class TableSorter extends TableMap {

  /** Row i of this model is row indexes[i] of the decorated model */
  protected int[] indexes;

  /** Model column sorted on, -1 for none */
  private int sortColumn = -1;
  /**
   * Direction of the current sort; a header click reverses it only when the clicked column is
   * already sortColumn.
   */
  private boolean ascending = true;

  public TableSorter(TableModel model) {
    super(model);
    reallocateIndexes();
  }

  /**
   * Resets to the decorated order and sorts again, so the current column and direction survive any
   * change of the decorated model.
   */
  private void reallocateIndexes() {
    indexes = new int[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = i;
    }
    sort();
  }

  /**
   * Rebuilds the indexes if the decorated model has changed its number of rows unnoticed.
   */
  protected void checkModel() {
    if (indexes.length != model.getRowCount()) {
      reallocateIndexes();
    }
  }

  public void sortByColumn(int column, boolean ascending) {
    this.sortColumn = column;
    this.ascending = ascending;
    checkModel();
    sort();
    fireTableDataChanged();
  }

  private void sort() {
    // With no sort column, or one the decorated model no longer has, the rows stay in decorated
    // order.
    if (sortColumn < 0 || sortColumn >= model.getColumnCount()) {
      return;
    }
    Integer[] rows = new Integer[indexes.length];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new Integer(indexes[i]);
    }
    // the original order first, so that equal values keep it (Arrays.sort of objects is stable)
    Arrays.sort(rows);
    // Descending order flips the sign, so ties still compare as 0 and keep the decorated order
    // both ways.
    Arrays.sort(rows, new Comparator() {
      public int compare(Object o1, Object o2) {
        Object v1 = model.getValueAt(((Integer) o1).intValue(), sortColumn);
        Object v2 = model.getValueAt(((Integer) o2).intValue(), sortColumn);
        int c = compareValues(v1, v2);
        return ascending ? c : -c;
      }
    });
    for (int i = 0; i < rows.length; i++) {
      indexes[i] = rows[i].intValue();
    }
  }

  private static int compareValues(Object v1, Object v2) {
    if (v1 == null || v2 == null) {
      // Null sorts before any value; two nulls are equal.
      return v1 == null ? (v2 == null ? 0 : -1) : 1;
    }
    if (v1 instanceof Number && v2 instanceof Number) {
      // Numbers of different classes compare by value: Integer 2 comes before Double 2.5.
      return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
    }
    if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
      return ((Comparable) v1).compareTo(v2);
    }
    // Text compares character by character, so "10" comes before "9".
    return v1.toString().compareTo(v2.toString());
  }

  /**
   * Sorts the rows when a header of the table is clicked.
   */
  public void addTableHeaderMouseListener(final JTable table) {
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        // -1 means the click was past the last column.
        if (viewColumn < 0) {
          return;
        }
        // sortColumn is a model index, so columns moved in the view still sort the right data.
        int column = table.convertColumnIndexToModel(viewColumn);
        sortByColumn(column, column == sortColumn ? !ascending : true);
      }
    });
  }

  // -----------------------------------------------------------------
  // Impl TableMap
  // -----------------------------------------------------------------

  protected void onDecoratedTableChanged(TableModelEvent e) {
    // Every change of the decorated model sorts all rows again, so even a one-cell change is
    // passed on as a change of the whole table.
    reallocateIndexes();
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      fireTableStructureChanged();
    } else {
      fireTableDataChanged();
    }
  }

  public boolean isCellEditable(int row, int column) {
    // Row indexes here are in sorted order; checkModel comes first so that a row count changed
    // without an event can't index past indexes.
    checkModel();
    return model.isCellEditable(indexes[row], column);
  }

  public Object getValueAt(int row, int column) {
    checkModel();
    return model.getValueAt(indexes[row], column);
  }

  public void setValueAt(Object aValue, int row, int column) {
    checkModel();
    model.setValueAt(aValue, indexes[row], column);
  }
}
