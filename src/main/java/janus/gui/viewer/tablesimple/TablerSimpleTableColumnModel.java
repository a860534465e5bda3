/*
 * Builds a groupable column model with one column for each column of a Table, labelled with that
 * Table's headers.
 */
package janus.gui.viewer.tablesimple;

import janus.view.table.Table;

import javax.swing.table.TableColumn;

import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;

public class TablerSimpleTableColumnModel extends GroupableTableColumnModel {

    private Table table;
    
    public TablerSimpleTableColumnModel(Table table) {
        this.table = table;
        int nbColumns = table.getColumnsCount();
        for (int c = 0; c < nbColumns; c++) {
            // Column c maps to model index c, and a null editor and renderer make JTable fall back
            // to its per-class defaults.
            TableColumn tc = new TableColumn(c);
            tc.setHeaderValue(table.getHeaders()[c]);
            tc.setCellEditor(null);
            tc.setCellRenderer(null);
            addColumn(tc);
        }
    }
    
    public Class getColumnClass(int c) {
        // Looks up the Table's column classes by index, so an out-of-range c throws.
        return table.getColumnsClasses()[c];
    }
}
