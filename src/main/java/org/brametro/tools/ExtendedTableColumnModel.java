package org.brametro.tools;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A table column model whose columns can be hidden and shown again: a hidden column leaves the
 * model (so the table doesn't show it) but is kept, and comes back at its place.
 */
public class ExtendedTableColumnModel extends DefaultTableColumnModel {

    /** All the columns, visible or not, in their order. */
    protected Vector allTableColumns = new Vector();

    /**
     * Hiding keeps the column in allTableColumns. Showing puts it back among the visible columns
     * at the place its order in allTableColumns gives. A column that is not in allTableColumns is
     * never shown by this method.
     */
    public void setColumnVisible(TableColumn column, boolean visible) {
        if (!visible) {
            // super.removeColumn skips the override below, which would also drop the column from
            // allTableColumns for good.
            super.removeColumn(column);
            return;
        }
        // the visible columns keep the order of allTableColumns: count those before column
        int visibleIndex = 0;
        for (int i = 0; i < allTableColumns.size(); i++) {
            // tableColumns holds the visible columns in the same relative order, so one index into
            // it moves along with i. It is null once every visible column has been passed.
            TableColumn visibleColumn = visibleIndex < tableColumns.size() ? tableColumns.get(visibleIndex) : null;
            TableColumn testColumn = (TableColumn) allTableColumns.get(i);
            if (testColumn == column) {
                // An already visible column is left alone, so showing it twice never adds a
                // duplicate.
                if (visibleColumn != column) {
                    super.addColumn(column);
                    // super.addColumn appends at the end. super.moveColumn then places the column
                    // without the override reordering allTableColumns.
                    super.moveColumn(tableColumns.size() - 1, visibleIndex);
                }
                return;
            }
            if (testColumn == visibleColumn) {
                visibleIndex++;
            }
        }
    }

    public void setAllColumnsVisible() {
        Iterator it = new Vector(allTableColumns).iterator();
        while (it.hasNext()) {
            setColumnVisible((TableColumn) it.next(), true);
        }
    }

    public void addColumn(TableColumn column) {
        allTableColumns.add(column);
        super.addColumn(column);
    }

    public void removeColumn(TableColumn column) {
        allTableColumns.remove(column);
        super.removeColumn(column);
    }

    /**
     * Moving a visible column moves it among all the columns too.
     */
    public void moveColumn(int columnIndex, int newIndex) {
        if (columnIndex != newIndex) {
            TableColumn fromColumn = tableColumns.get(columnIndex);
            TableColumn toColumn = tableColumns.get(newIndex);
            // The target index is read before fromColumn is removed. Moving right, the removal
            // shifts toColumn one place left and the insert lands after it. Moving left, it lands
            // before it, matching the visible move.
            int allTo = allTableColumns.indexOf(toColumn);
            allTableColumns.remove(fromColumn);
            allTableColumns.add(allTo, fromColumn);
        }
        super.moveColumn(columnIndex, newIndex);
    }
}
