package org.brametro.tools.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * In aggregate mode, regroups into 1 row all rows of the decorated model whose
 * values for the specified columns are identical. In non-aggregate mode, only
 * keeps a subset of columns.
 */
public class TableModelHierachical extends AbstractTableModel {
  /**
   * Any change in the source rebuilds the grouping from scratch and drops the current filter,
   * since cached row indexes may no longer be valid.
   */
  private class EventHandler implements TableModelListener {
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
      filter = Collections.EMPTY_LIST;
      refreshModel();

      // Header row events mean columns changed, so listeners must rebuild their columns too.
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
        fireTableStructureChanged();
      } else {
        fireTableDataChanged();
      }

    }
  }

  private EventHandler eventHandler = new EventHandler();

  /** source model being decorated */
  private TableModel model;

  /**
   * columns of the source model that are combined in an aggregated way
   */
  private int[] columns;

  /**
   * For each row of this model, there is a List with the source row indexes whose values for the
   * selected columns are identical to those of this row.
   */
  private List rowIndexes; // List of List of Integers

  /**
   * List of Integers, representing row indexes in the source model that will be used to build the rows of
   * this model.
   */
  private List filter;

  private boolean factorize;

  /**
   * @param _model source TableModel
   * @param _columns columns that will make up the columns of this model
   * @param factorize true if decorated model has regrouped, false if data is exported as-is
   */
  public TableModelHierachical(TableModel _model, int[] _columns, boolean factorize) {
    super();
    model = _model;
    model.addTableModelListener(eventHandler);
    columns = _columns;

    // An empty filter means every source row is used, so setting an empty list through setFilter
    // also shows all rows.
    filter = new ArrayList(); // means "no filter" i.e. all rows
    this.factorize = factorize;
    refreshModel();
  }

  public TableModel getDecoratedModel() {
    return model;
  }

  /**
   * Refresh the model derived from the source model, restricted to the given rows.
   * 
   * @param mainModelRows rows
   */
  public void setFilter(List mainModelRows) {
    filter = mainModelRows;
    refreshModel();
    fireTableDataChanged();
  }

  /**
   * Builds and refreshes the derived model.
   */
  private void refreshModel() {
    rowIndexes = new ArrayList();

    // With a filter, only the listed source rows are scanned, in the order given.
    int nbRows = filter.isEmpty() ? model.getRowCount() : filter.size();

    // Only an initial capacity guess; grouped mode assumes about one row in ten survives.
    List cells = new ArrayList(factorize ? nbRows / 10 : nbRows); // VM optim: roughly compute the size of the list
    for (int i = 0; i < nbRows; i++) {
      // fetch data for the row to add
      int iRowModel = filter.isEmpty() ? i : ((Integer) filter.get(i)).intValue();
      Object[] r = new Object[columns.length];
      for (int c = 0; c < columns.length; c++) {
        r[c] = model.getValueAt(iRowModel, columns[c]);
      }

      // try to find equivalent row
      int iFound = -1;
      // Linear search over rows kept so far makes grouping quadratic in the row count.
      if (factorize) {
        // Not the most efficient way. But fast enough :-)
        for (int iPresent = 0; iPresent < cells.size(); iPresent++) {
          Object[] rowPresent = (Object[]) cells.get(iPresent);

          // Rows group when all selected values are equal by equals(), two nulls counting as
          // equal.
          if (Arrays.equals(rowPresent, r)) {
            iFound = iPresent;
            break;
          }
        }
      }

      // Each kept row remembers all source rows it stands for, first one first.
      if (iFound >= 0) {
        List modelIndexes = (List) rowIndexes.get(iFound);
        modelIndexes.add(new Integer(iRowModel));
      } else {
        cells.add(r);
        List modelIndexes = new ArrayList();
        modelIndexes.add(new Integer(iRowModel));
        rowIndexes.add(modelIndexes);
      }
    }
  }

  public int[] getDecoratedModelRows(int row) {
    List l = (List) rowIndexes.get(row);
    int[] result = new int[l.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer) l.get(i)).intValue();
    }
    return result;
  }

  /**
   * Source rows come out in the order of the given rows, with no duplicate removal.
   */
  public int[] getDecoratedModelRows(int[] rows) {
    List allRows = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      allRows.addAll((List) rowIndexes.get(rows[i]));
    }
    int[] result = new int[allRows.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer) allRows.get(i)).intValue();
    }
    return result;
  }

  /*
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return columns.length;
  }

  /*
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class getColumnClass(int columnIndex) {
    return model.getColumnClass(columns[columnIndex]);
  }

  /*
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName(int columnIndex) {
    return model.getColumnName(columns[columnIndex]);
  }

  /*
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return rowIndexes.size();
  }

  /*
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    List modelIndexes = (List) rowIndexes.get(rowIndex);
    // A grouped row shows the values of its first source row; all its source rows match on these
    // columns anyway.
    return model.getValueAt(((Integer) modelIndexes.get(0)).intValue(), columns[columnIndex]);
  }

  /*
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Cells are read-only because a grouped row may stand for several source rows.
    return false;
  }

  /*
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    throw new IllegalStateException("TableModel is not editable");
  }

}
