/*
 * Base for adapters that expose a Swing TableModel as exportable text cells, with subclasses
 * supplying the header rows. Cells are read in model order.
 */
package janus.filters;

import janus.math.bd.BigDecimal;
import janus.math.units.Value;

import javax.swing.table.TableModel;

/**
 * JTable Adaptater
 * 
 * @see TableExportable
 */
public abstract class ExportTableAdapter
    implements TableExportable
{

    /**
    * @see javax.swing.table.TableModel
    */
    protected TableModel tableModel;

    public ExportTableAdapter(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    // for TableExportable interface
    /**
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
    public String[][] getExportTableCells(boolean keepUnits) {
        // Gives one string per model cell, indexed [row][column] in model order, and never null,
        // because null cells become empty strings.
        int nbRows = tableModel.getRowCount();
        int nbColumns = tableModel.getColumnCount();

        String result[][] = new String[nbRows][nbColumns];

        for (int r = 0; r < nbRows; r++) {
            for (int c = 0; c < nbColumns; c++) {
                Object cell = tableModel.getValueAt(r, c);

                // With keepUnits, the Value's own toString is used; otherwise its number is taken
                // in its unit's unscaled unit and written as plain BigDecimal text.
                if (cell instanceof Value) {
                    Value v = (Value) cell;
                    if (keepUnits) {
                        result[r][c] = v.toString();
                    }
                    else {
                        BigDecimal bd = v.bigDecimalValue(v.getUnit().getUnscaledUnit());
                        result[r][c] = bd.toString();
                    }
                }
                else if (cell != null) {
                    result[r][c] = cell.toString();
                }
                else
                    result[r][c] = "";
            }
        }
        return result;
    }
}
