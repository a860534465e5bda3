package janus.filters;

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
        // Gives one header row in column model order. String.valueOf turns a null header into the
        // text "null".
        int nbColumns = columnModel.getColumnCount();

        String result[][] = new String[1][nbColumns];

        for (int i = 0; i < nbColumns; i++) {
            result[0][i] = String.valueOf(columnModel.getColumn(i).getHeaderValue());
        }
        return result;
    }
}
