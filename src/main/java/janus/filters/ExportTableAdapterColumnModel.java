package janus.filters;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable Adaptater for TableColumnModel
 *
 * @see ExportTableAdapter
 */
public class ExportTableAdapterColumnModel
    extends ExportTableAdapter
{

    /**
    * @see javax.swing.table.TableColumnModel
    */
    private TableColumnModel columnModel;

    public ExportTableAdapterColumnModel(TableModel tableModel, TableColumnModel columnModel) {
        super(tableModel);
        this.columnModel = columnModel;
    }

    // for TableExportable interface
    /**
     * @see javax.swing.table.TableColumnModel#getColumn(int)
     * @see javax.swing.table.TableColumn#getHeaderValue()
     */
    public String[][] getExportTableHeaders() {
        // Gives one header row in table model order, as the cells are. Columns absent from the
        // column model keep the model's column name. String.valueOf turns a null header into the
        // text "null".
        int nbColumns = columnModel.getColumnCount();

        String result[][] = new String[1][tableModel.getColumnCount()];

        for (int m = 0; m < result[0].length; m++) {
            result[0][m] = tableModel.getColumnName(m);
        }
        for (int i = 0; i < nbColumns; i++) {
            TableColumn col = columnModel.getColumn(i);
            result[0][col.getModelIndex()] = String.valueOf(col.getHeaderValue());
        }
        return result;
    }
}
