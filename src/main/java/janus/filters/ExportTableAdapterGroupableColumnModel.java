/*
 * Table export adapter that turns grouped column headers into several header rows. A first pass
 * over the column model finds the deepest group nesting to size the rows. A second pass writes
 * group labels from the top down and repeats each column's own header below them, at the column's
 * model index.
 */
package janus.filters;

import java.util.Iterator;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.brametro.tools.table.groupableheader.ColumnGroup;
import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;

/**
 * JTable Adaptater for GroupableTable
 * 
 * @see ExportTableAdapter
 */
public class ExportTableAdapterGroupableColumnModel
    extends ExportTableAdapter
{

    /**
    * @see org.brametro.tools.table.groupableheader.GroupableTableColumnModel
    */
    private GroupableTableColumnModel groupableColumnModel;

    /**
     * Same object as the inherited tableModel; the constructor sets both.
     */
    private TableModel tableModel;

    public ExportTableAdapterGroupableColumnModel(TableModel tableModel, GroupableTableColumnModel groupableColumnModel) {
        super(tableModel);
        this.groupableColumnModel = groupableColumnModel;
        this.tableModel = tableModel;
    }

    // for TableExportable interface
    /**
     * @see org.brametro.tools.table.groupableheader.GroupableTableColumnModel#getColumnGroups(TableColumn)
     * @see org.brametro.tools.table.groupableheader.ColumnGroup#getHeaderValue()
     * @see javax.swing.table.TableColumn#getHeaderValue()
     */
    public String[][] getExportTableHeaders() {
        int nbColumns = groupableColumnModel.getColumnCount();
        int nbRows = 1;

        for (int c = 0; c < nbColumns; ++c) {
            TableColumn col = groupableColumnModel.getColumn(c);

            int nbColumnsGroups = 0;
            Iterator it = groupableColumnModel.getColumnGroups(col);
            if (it != null) {
                while (it.hasNext()) {
                    ColumnGroup colGroup = (ColumnGroup) it.next();
                    ++nbColumnsGroups;
                }
            }
            // The row count is the deepest group chain plus one for the column's own header; a
            // column inside two groups gives 3 rows, and with no groups at all it stays 1.
            nbRows = Math.max(nbRows, nbColumnsGroups + 1);
        }

        // The width covers both the column model and the table model, so every model index has a
        // slot.
        int nbModelColumns = Math.max(nbColumns, tableModel.getColumnCount());
        String result[][] = new String[nbRows][nbModelColumns];
        // Columns absent from the column model keep the model's column name.
        for (int m = 0; m < tableModel.getColumnCount(); m++) {
            for (int r = 0; r < nbRows; r++) {
                result[r][m] = tableModel.getColumnName(m);
            }
        }
        for (int c = 0; c < nbColumns; c++) {
            TableColumn col = groupableColumnModel.getColumn(c);
            int m = col.getModelIndex();
            int row = 0;

            Iterator it = groupableColumnModel.getColumnGroups(col);
            if (it != null)
                while (it.hasNext()) {
                    ColumnGroup colGroup = (ColumnGroup) it.next();
                    result[row][m] = String.valueOf(colGroup.getHeaderValue());
                    ++row;
                }
            // Example with 3 rows: a column in one group gets the group label in row 0 and its own
            // header in rows 1 and 2.
            while (row < nbRows) {
                result[row][m] = String.valueOf(col.getHeaderValue());
                ++row;
            }
        }
        return result;
    }
}
