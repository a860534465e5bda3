/*
 * Table export adapter whose headers are the table model's column names, given as a single row in
 * model order.
 */
package janus.filters;

import javax.swing.table.TableModel;

/**
 * JTable Adaptater for JTable with TableModel
 *
 * @see ExportTableAdapter
 */
public class ExportTableAdapterDefault
    extends ExportTableAdapter
{

    public ExportTableAdapterDefault(TableModel tableModel) {
        super(tableModel);
    }

    /**
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
    // for TableExportable interface
    public String[][] getExportTableHeaders() {
        // Count and order follow the table model alone, not any column reordering or hiding in a
        // view.
        int nbColumns = tableModel.getColumnCount();

        String result[][] = new String[1][nbColumns];

        for (int i = 0; i < nbColumns; i++) {
            result[0][i] = tableModel.getColumnName(i);
        }
        return result;
    }
}
