package org.brametro.tools.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorter shows the rows of its model sorted on a column: nulls first, numbers by value, equal
 * values in the model's order; it follows the changes of the model.
 */
public class TableSorterTest {

    @Test
    public void sortsAndFollowsModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
                {new Double(10), "a"}, {new Integer(9), "b"}, {null, "c"}, {new Double(10), "d"}},
                new Object[] {"value", "name"});
        TableSorter sorter = new TableSorter(model);
        sorter.sortByColumn(0, true);
        assertNull(sorter.getValueAt(0, 0));
        assertEquals("b", sorter.getValueAt(1, 1));
        assertEquals("a", sorter.getValueAt(2, 1));
        assertEquals("d", sorter.getValueAt(3, 1));
        sorter.sortByColumn(1, false);
        assertEquals("d", sorter.getValueAt(0, 1));

        sorter.setValueAt("z", 3, 1);
        assertEquals("z", model.getValueAt(0, 1));
        assertEquals("z", sorter.getValueAt(0, 1));

        model.addRow(new Object[] {new Double(1), "y"});
        assertEquals(5, sorter.getRowCount());
        assertEquals("y", sorter.getValueAt(1, 1));
    }

    /** A filter hiding a column hides it at once, though the model has no rows yet. */
    @Test
    public void filterHidesColumnsOfAnEmptyModel() {
        TableFilter filter = new TableFilter(new DefaultTableModel(new Object[] {"value", "name"}, 0));
        filter.setFilter(new TableFilter.HideColumnsFilter(new int[] {0}));
        assertEquals(1, filter.getColumnCount());
        assertEquals("name", filter.getColumnName(0));
    }
}
