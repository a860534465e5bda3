/*
 * Base class for a numerical section that owns one EXFOR_NumericalTable, sized when the subclass
 * is constructed, and fills the table through offset setters. Each setter writes its array into
 * consecutive columns starting at columnOffset and silently drops entries that would fall past the
 * last column; for example, with 6 columns, offset 4 and three headings, columns 4 and 5 are set
 * and the third heading is ignored.
 */
package janus.format.exfor.data;

import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public abstract class EXFOR_NumericalSection implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    protected EXFOR_NumericalTable numericalTable;

    /**
     * Creates a new EXFOR_NumericalSection object.
     */
    protected EXFOR_NumericalSection(final int nbColumns, final int nbRows) {
        super();
        numericalTable = new EXFOR_NumericalTable(nbColumns, nbRows);
    }

    public EXFOR_NumericalTable getNumericalTable() {
        return numericalTable;
    }

    /**
     * Only the upper column bound is checked here; a negative offset, or an out-of-range row in
     * setData, reaches the table and throws ArrayIndexOutOfBoundsException.
     */
    public void setDataHeadings(final int columnOffset, final DataHeadingCode[] dataHeadings) {
        for (int i = 0; i < dataHeadings.length; i++) {
            final int col = columnOffset + i;

            if (col < numericalTable.getNbColumns()) {
                numericalTable.setDataHeading(col, dataHeadings[i]);
            }
        }
    }

    public void setPointers(
        final int columnOffset,
        final Character[] pointers
    ) {
        for (int i = 0; i < pointers.length; i++) {
            final int col = columnOffset + i;

            if (col < numericalTable.getNbColumns()) {
                numericalTable.setPointer(col, pointers[i]);
            }
        }
    }

    public void setDataUnits(final int columnOffset, final DataUnitCode[] dataUnits) {
        for (int i = 0; i < dataUnits.length; i++) {
            final int col = columnOffset + i;

            if (col < numericalTable.getNbColumns()) {
                numericalTable.setDataUnit(columnOffset + i, dataUnits[i]);
            }
        }
    }

    public void setData(
        final int row,
        final int columnOffset,
        final BigDecimal[] data
    ) {
        for (int i = 0; i < data.length; i++) {
            final int col = columnOffset + i;

            if (col < numericalTable.getNbColumns()) {
                numericalTable.setData(columnOffset + i, row, data[i]);
            }
        }
    }
}
