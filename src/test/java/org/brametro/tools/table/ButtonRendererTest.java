package org.brametro.tools.table;

import static org.junit.Assert.assertNotSame;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A cell shows a button only where the model lets it be edited, also after the user has dragged
 * the columns into another order.
 */
public class ButtonRendererTest {

    @Test
    public void noButtonOnLockedCellAfterColumnMove() {
        // Like the keyword table: on an empty row only the keyword column (1) is editable.
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{null, null}},
                new Object[] {" ", "Keyword"}) {
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        JTable table = new JTable(model);
        // the remove column is dragged to the right of the keyword column
        table.moveColumn(0, 1);
        ButtonRenderer renderer = new ButtonRenderer();
        // The renderer must turn the view column into the model column before asking
        // isCellEditable, and for a locked cell return a component other than itself.
        assertNotSame(renderer, renderer.getTableCellRendererComponent(table, null, false, false, 0, 1));
    }
}
