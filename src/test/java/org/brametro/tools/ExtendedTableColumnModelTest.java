/*
 * Hides two of four columns, moves one visible column, then shows all the columns again, checking
 * the visible order at each step.
 */
package org.brametro.tools;

import static org.junit.Assert.assertEquals;

import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * Hidden columns come back at their place, also after a move.
 */
public class ExtendedTableColumnModelTest {

    @Test
    public void hideAndShowKeepOrder() {
        ExtendedTableColumnModel model = new ExtendedTableColumnModel();
        String[] ids = {"A", "B", "C", "D"};
        for (int i = 0; i < ids.length; i++) {
            TableColumn tc = new TableColumn(i);
            tc.setIdentifier(ids[i]);
            model.addColumn(tc);
        }
        model.setColumnVisible(model.getColumn(model.getColumnIndex("B")), false);
        model.setColumnVisible(model.getColumn(model.getColumnIndex("D")), false);
        // getColumnCount and getColumn see only the visible columns.
        assertEquals("AC", order(model));
        model.moveColumn(1, 0);
        assertEquals("CA", order(model));
        model.setAllColumnsVisible();
        // The moved pair keeps its new order CA, and B and D come back after it in their own
        // order, giving CABD.
        assertEquals("CABD", order(model));
    }

    /**
     * Joins the identifiers of the visible columns from left to right, for example "AC" after
     * hiding B and D.
     */
    private static String order(ExtendedTableColumnModel model) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < model.getColumnCount(); i++) {
            sb.append(model.getColumn(i).getIdentifier());
        }
        return sb.toString();
    }
}
