package org.brametro.tools.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model decorating another one (the decorated model): by default it shows the decorated
 * model as it is. Subclasses map rows or columns, and are told of the decorated model's changes
 * through onDecoratedTableChanged.
 */
public abstract class TableMap extends AbstractTableModel implements TableModelListener {

  /** The decorated model */
  protected TableModel model;

  public TableMap(TableModel model) {
    this.model = model;
    // The decorated model keeps this listener, so the map stays reachable as long as its model
    // does. A null model fails here with NullPointerException.
    model.addTableModelListener(this);
  }

  public TableModel getModel() {
    return model;
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(row, column);
  }

  /**
   * Indices pass through unchanged. A subclass that maps rows or columns must override these
   * accessors to translate them.
   */
  public Object getValueAt(int row, int column) {
    return model.getValueAt(row, column);
  }

  public void setValueAt(Object aValue, int row, int column) {
    model.setValueAt(aValue, row, column);
  }

  public void tableChanged(TableModelEvent e) {
    // Nothing is fired here. Listeners of this model hear only what the subclass fires.
    onDecoratedTableChanged(e);
  }

  /**
   * The decorated model has changed: update the mapping and tell the listeners of this model.
   */
  protected abstract void onDecoratedTableChanged(TableModelEvent e);
}
