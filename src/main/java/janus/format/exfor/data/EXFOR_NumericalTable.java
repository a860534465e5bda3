/*
 * Stores a fixed-size numeric table as parallel per-column arrays of heading, pointer, unit and
 * values, with values held column-first as data[col][row]. Sizes are fixed at construction, and
 * setters and getters index the arrays directly, so they throw on out-of-range indices. getColumns
 * turns the selected columns into EXFOR_DataColumn objects.
 */
package janus.format.exfor.data;

import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.math.bd.BigDecimal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EXFOR_NumericalTable implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    private DataHeadingCode[] dataHeadings;

    private Character[] pointers;

    private DataUnitCode[] dataUnits;

    /** Values indexed by [column][row]. */
    private BigDecimal[][] data;

    /**
     * Creates a new EXFOR_NumericalTable object.
     */
    public EXFOR_NumericalTable(final int nbColumns, final int nbRows) {
        super();
        dataHeadings = new DataHeadingCode[nbColumns];
        pointers = new Character[nbColumns];
        dataUnits = new DataUnitCode[nbColumns];
        data = new BigDecimal[nbColumns][nbRows];
    }

    public void setDataHeading(final int col, final DataHeadingCode dataHeading) {
        dataHeadings[col] = dataHeading;
    }

    public void setPointer(final int col, final Character pointer) {
        pointers[col] = pointer;
    }

    public void setDataUnit(final int col, final DataUnitCode dataUnit) {
        dataUnits[col] = dataUnit;
    }

    public void setData(
        final int col,
        final int row,
        final BigDecimal data
    ) {
        this.data[col][row] = data;
    }

    public int getNbColumns() {
        return dataHeadings.length;
    }

    /**
     * The row count comes from the first column's array, since every column gets the size given at
     * construction; with zero columns there is no data[0], so this throws.
     */
    public int getRowsCount() {
        return data[0].length;
    }

    public DataHeadingCode getDataHeading(final int col) {
        return dataHeadings[col];
    }

    public Character getPointer(final int col) {
        return pointers[col];
    }

    public DataUnitCode getDataUnit(final int col) {
        return dataUnits[col];
    }

    public BigDecimal getData(final int col, final int row) {
        return data[col][row];
    }

    /**
     * Returns the columns matching the given pointer; columns without a
     * pointer always match, and a null pointer matches every column.
     */
    public List getColumns(final Character pointer) {
        // Each column object receives that column's value array, data[i], together with its
        // heading, pointer and unit.
        final List result = new ArrayList(dataHeadings.length);

        for (int i = 0; i < dataHeadings.length; i++) {
            if ((pointer == null) || (pointers[i] == null) ||
                    pointer.equals(pointers[i])) {
                final EXFOR_DataColumn column = new EXFOR_DataColumn(
                    dataHeadings[i], pointers[i], dataUnits[i], data[i]
                );
                result.add(column);
            }
        }

        return result;
    }
}
