/*
 * Read-only Swing table model over a Table that treats getColumns() as row-major: the first index
 * is the row and the second is the column.
 */
package janus.gui.viewer.tablesimple;

import janus.view.table.Table;

import javax.swing.table.AbstractTableModel;

public class TablerSimpleTableModel extends AbstractTableModel {

private Table table;

public TablerSimpleTableModel(Table table) {
    this.table = table;
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getColumnCount()
 */
public int getColumnCount() {
    return table.getColumnsCount();
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getRowCount()
 */
public int getRowCount() {
    // A 3×4 getColumns() array gives 3 rows, and getValueAt(1, 2) returns element [1][2]. The
    // column count comes from getColumnsCount instead.
    return table.getColumns().length;
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getValueAt(int, int)
 */
public Object getValueAt(int rowIndex, int columnIndex) {
    return table.getColumns()[rowIndex][columnIndex];
}

}
