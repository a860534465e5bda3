package janus.format.exfor.data;

import janus.data.DataVariableValues;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.format.exfor.EXFOR_Units;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.EmptyValue;
import janus.math.units.PointValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A data table
 * <p>
 * Each column is identified by its data-heading-code and holds values in the column unit.
 */

public class EXFOR_DataTable implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;
    /**
     * The logger is named after this class.
     */
    private static final Logger logger = Logger.getLogger(EXFOR_DataTable.class);

    private int nbRows;

    private List columnsCommon001;
    private List columnsCommon;
    private List columnsData;

    private DataHeadingCode [] columnsHeadings;
    private Row [] rows;

    /**
     * Constructor
     * @param columnsCommon001 List of {@link EXFOR_DataColumn}
     * that have only 1 value
     * whom {@link EXFOR_DataPart} also have 0-1 value only (for SUBENT COMMON 0-1).
     * @param columnsCommon List of {@link EXFOR_DataColumn}
     * that may have 0, 1 or many values
     * whom {@link EXFOR_DataPart} have 0, 1 or many values only (for SUBENT COMMON 0-n).
     * @param columnsData List of {@link EXFOR_DataColumn}
     */
    public EXFOR_DataTable(List columnsCommon001, List columnsCommon, List columnsData) {
        this.columnsCommon001 = columnsCommon001;
        this.columnsCommon = columnsCommon;
        this.columnsData = columnsData;

        // With no data columns the table has zero rows, even when common columns hold values.
        if (columnsData.isEmpty()) {
            nbRows = 0;
        } else {
            nbRows = ((EXFOR_DataColumn) columnsData.get(0)).getRowsCount();
        }
        // Every data column must have as many rows as the first one; any mismatch fails
        // construction.
        Iterator it = columnsData.iterator();
        while (it.hasNext()) {
            EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
            if (column.getRowsCount() != nbRows) {
                throw new IllegalArgumentException("Mismatch in rows count : 1st column="+nbRows+" col["+column.getHeading()+"]="+column.getRowsCount());
            }
        }

        // Column layout is common001 columns, then common columns, then data columns;
        // columnsHeadings, columnsUnits and each Row share this index, and Row.getValue relies on
        // it.
        int nbColumns = columnsCommon001.size() + columnsCommon.size() + columnsData.size();
        this.columnsHeadings = new DataHeadingCode[nbColumns];
        Unit[] columnsUnits = new Unit[nbColumns];
        int iCol = 0;
        Iterator it0;
        Iterator [] iteratorsHeadings = new Iterator []
        {
            columnsCommon001.iterator(),
            columnsCommon.iterator(),
            columnsData.iterator()
        };
        for (int i = 0; i < iteratorsHeadings.length; i++) {
            it0 = iteratorsHeadings[i];
            while (it0.hasNext()) {
                EXFOR_DataColumn column = (EXFOR_DataColumn) it0.next();
                DataHeadingCode heading = column.getHeading();
                columnsHeadings[iCol] = heading;
                DataUnitCode dataUnitCode = column.getUnit();
                // The unit is resolved once per column and reused for every row.
                Unit unit = EXFOR_Units.getUnit(dataUnitCode);
                columnsUnits[iCol] = unit;
                iCol++;
            }
        }

        rows = new Row[nbRows];
        for (int iRow = 0; iRow < rows.length; iRow++) {
            Row r = new Row(nbColumns);

            iCol = 0;
            Iterator it1;
            Iterator [] iterators = new Iterator []
                {
                    columnsCommon001.iterator(),
                    columnsCommon.iterator()
                };
            // Common columns are read at index 0 only, so each row repeats the same constant in
            // those cells.
            for (int i = 0; i < iterators.length; i++) {
                it1 = iterators[i];
                while (it1.hasNext()) {
                    EXFOR_DataColumn column = (EXFOR_DataColumn) it1.next();
                    Unit unit = columnsUnits[iCol];
                    BigDecimal value = column.getValue(0);
                    r.addCell(iCol++, unit, value);
                }
            }

            it1 = columnsData.iterator();
            while (it1.hasNext()) {
                EXFOR_DataColumn column = (EXFOR_DataColumn) it1.next();
                Unit unit = columnsUnits[iCol];
                // Data columns give the value of this row; the row counts were checked above.
                BigDecimal value = column.getValue(iRow);
                r.addCell(iCol++, unit, value);
            }
            rows[iRow] = r;
        }
    }

    /**
     * @return rows count
     */
    public int getNbRows() {
        return nbRows;
    }

    /**
     * @return the range of values for the heading with XDC
     * @param query xDC, "mask" informations (optional)
     * @param includeErrors Shall we search for min/max including erros tolerances ?
     * @param onlyPositive Get only positive values
     */
    public ValueRange getXRange(EXFOR_DataTableVariableValuesQuery query, boolean includeErrors, boolean onlyPositive) {
        // includeErrors has no effect here.
        ValueRange.Builder builder = new ValueRange.Builder();
        ColumnIterator it = new ColumnIterator(query);
        while (it.hasNext()) {
            AbstractValue value = it.nextValue();
            // Empty values are skipped, so a table with only empty cells gives the builder no
            // value.
            if (value.isEmpty()) {
                continue;
            }
            // A range adds its two ends separately, and onlyPositive tests each end on its own: a
            // range from -1 to 5 adds only 5, and zero is dropped like a negative.
            if (value.isRange()) {
                ValueRange r = value.getRange();
                if ( !onlyPositive || r.getMin().getSign() > 0) {
                    builder.addInRange(r.getMin());
                }
                if ( !onlyPositive || r.getMax().getSign() > 0) {
                    builder.addInRange(r.getMax());
                }
            } else {
                if ( !onlyPositive || value.getValue().getSign() > 0) {
                    builder.addInRange(value);
                }
            }
        }
        return builder.getResult();
    }

    /**
     * Get the range for a specific y where x is in a certain range.
     * @param yHeading Heading group for which we requested the range
     * @param query "mask" informations
     * @param xRange Range of xValues
     * @param includeErrors Shall we search for min/max including erros tolerances ?
     * @param onlyPositive Get only positive values
     * @return Range
     */
    public ValueRange getYRange(EXFOR_DataVariables.HeadingsGroup yHeading, EXFOR_DataTableVariableValuesQuery query, ValueRange xRange, boolean includeErrors, boolean onlyPositive) {
        ValueRange.Builder builder = new ValueRange.Builder();

        EXFOR_DataVariables.HeadingsGroup xHeading = query.getRequestedHeading();
        // A row counts only if its x value exists, lies in xRange and the row matches the query; a
        // null y value is then skipped.
        for (int i = 0; i < nbRows; i++) {
            Row r = row(i);

            AbstractValue xValue = xHeading.getMainVariableValue(r);
            if (xValue != null && xRange.isInRange(xValue) && r.match(query)) {
                AbstractValue yValue = yHeading.getMainVariableValue(r);
                if (yValue != null) {
                    builder.addInRange(yValue);
                }
            }
        }
        ValueRange result = builder.getResult();
        return result;
    }

    /**
     * @return the list of values for the heading with XDC
     * @param query constraints (xDC heading, and mask informations)
     * @param xRange Filter (with the result of {@link #getXRange}).
     */
    public AbstractValue[] getDataXValues(EXFOR_DataTableVariableValuesQuery query, ValueRange xRange) {
        // Sized for the worst case of every row matching, then trimmed: 10 rows with 3 values in
        // range give an array of 3.
        AbstractValue[] resultBig = new AbstractValue[nbRows];
        int iResult = 0;
        ColumnIterator it = new ColumnIterator(query);
        while (it.hasNext()) {
            AbstractValue value = it.nextValue();
            if (xRange.isInRange(value)) {
                resultBig[iResult++] = value;
            }
        }
        AbstractValue[] result = new AbstractValue[iResult];
        System.arraycopy(resultBig, 0, result, 0, iResult);

        return result;
    }

    /**
     * @return the list of values for the heading with XDC
     * @param query constraints (xDC heading, and mask informations)
     */
    public AbstractValue[] getDataXValues(EXFOR_DataTableVariableValuesQuery query) {
        AbstractValue[] resultBig = new AbstractValue[nbRows];
        int iResult = 0;
        ColumnIterator it = new ColumnIterator(query);
        while (it.hasNext()) {
            AbstractValue value = it.nextValue();
            resultBig[iResult++] = value;
        }
        AbstractValue[] result = new AbstractValue[iResult];
        System.arraycopy(resultBig, 0, result, 0, iResult);

        return result;
    }

    /**
     * Get the distinct values of the requested heading with same "mask" informations
     * for the {@link EXFOR_DataTable}.
     * @param query DataPartVariableValuesQuery. query.getRequestedHeading().getMainHeading() will be used
     * @return variable available values
     */
    public DataVariableValues getVariableAvailableValues(EXFOR_DataTableVariableValuesQuery query) {
        logger.debug("getVariableAvailableValues("+query+")");
        // Passes one value per matching row, in row order, duplicates included.
        return new DataVariableValues(getDataXValues(query));
    }

    /**
     * Get a "representative" value among the distinct values for the variable of query.getRequestedHeading()
     * @param query DataPartVariableValuesQuery. query.getRequestedHeading().getMainHeading() will be used
     * @return a "representative" value
     */
    public AbstractValue getVariablePreferredValue(EXFOR_DataTableVariableValuesQuery query) {
        logger.debug("getVariablePreferredValue("+query+")");
        ColumnIterator it = new ColumnIterator(query);
        // The value of the first matching row is the preferred one; with no matching row an
        // IllegalStateException is thrown.
        if (it.hasNext()) {
            return it.nextValue();
        } else {
            throw new IllegalStateException("Cannot choose preferred value (query="+query+")");
        }
    }

    /**
     * Get the count of distinct values for the variable of query.getRequestedHeading()
     * @param query DataPartVariableValuesQuery. query.getRequestedHeading().getMainHeading() will be used
     * @return count of distinct values
     */
    public int getVariableNbDistinctValues(EXFOR_DataTableVariableValuesQuery query) {
        // Distinctness relies on the equals and hashCode of the values.
        Set distinctValues = new HashSet();
        ColumnIterator it = new ColumnIterator(query);
        while (it.hasNext()) {
            AbstractValue av = it.nextValue();
            distinctValues.add(av);
        }
        return distinctValues.size();
    }

    /**
     * Provide an iterator on rows filtered with a certain constraint.
     * @param query Data table constraint
     * @return an iterator on rows filtered with <code>query</code>
     */
    public RowsIterator rowsIterator(EXFOR_DataTableVariableValuesQuery query) {
        return new RowsIterator(query);
    }

    /**
     * Provide an iterator on rows filtered with a certain constraint and a range for the xDC.
     * @param query Data table constraint
     * @param xRange Range for the xDC
     * @return an iterator on rows filtered with <code>query</code>
     */
    public RowsIterator rowsIterator(EXFOR_DataTableVariableValuesQuery query, ValueRange xRange) {
        return new RowsIterator(query, xRange);
    }

    // ====================================================================

    private Row row(int iRow) {
        return rows[iRow];
    }

    /**
     * Searches in the same column order as the layout; the first column with an equal heading
     * wins, and null is returned when none matches.
     */
    public EXFOR_DataColumn getColumn(DataHeadingCode headingCode) {
        Iterator it;
        Iterator [] iterators = new Iterator []
        {
            columnsCommon001.iterator(),
            columnsCommon.iterator(),
            columnsData.iterator()
        };
        for (int i = 0; i < iterators.length; i++) {
            it = iterators[i];
            while (it.hasNext()) {
                EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
                DataHeadingCode colHeadingCode = column.getHeading();
                if (headingCode.equals(colHeadingCode)) {
                    return column;
                }
            }
        }
        return null;
    }

    /**
     * A row of a {@link EXFOR_DataTable}.
     */
    public class Row implements Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private PointValue[] values;

        /**
         * Constructor
         */
        public Row(int nbColumns) {
            this.values = new PointValue[nbColumns];
        }

        /**
         * A null value is stored as an EmptyValue and the unit is then ignored, so a filled cell
         * is never null.
         */
        public void addCell(int iColumn, Unit unit, BigDecimal bigDecimal) {
            if (bigDecimal == null) {
                values[iColumn] = new EmptyValue();
            } else {
                values[iColumn] = new BigDecimalValue(bigDecimal, unit);
            }
        }

        /**
         * Check if the row match with query
         * @param query DataTableVariableValuesQuery
         * @return true if ok.
         */
        public boolean match(EXFOR_DataTableVariableValuesQuery query) {
            // Only headings with a non-null fixed value constrain the row; unfixed headings always
            // pass. A fixed heading rejects the row when its main value is missing or compares
            // unequal.
            Iterator it = query.getHeadings().iterator();
            while (it.hasNext()) {
                EXFOR_DataVariables.HeadingsGroup hg = (EXFOR_DataVariables.HeadingsGroup) it.next();
                if (query.isHeadingFixed(hg)) {
                    AbstractValue value = hg.getMainVariableValue(this); // TODO only main variable ?
                    if (value == null) {
                        return false;
                    } else if (query.getHeadingFixedValue(hg).compareTo(value) != 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Get value for a given column
         * @return value of the column
         */
        public PointValue getValue(DataHeadingCode dataHeadingCode) {
            // Linear search; if a heading appears in two columns, the first index wins.
            for (int i = 0; i < EXFOR_DataTable.this.columnsHeadings.length; i++) {
                if (EXFOR_DataTable.this.columnsHeadings[i].equals(dataHeadingCode)) {
                    return values[i];
                }
            }
            // An unknown heading throws rather than returning null.
            throw new IllegalArgumentException("Column for DataHeading ["+dataHeadingCode+"] not found");
        }
    }

    // =================================================================
    /**
     * An iterator on rows matching with a certain query.
     */
    public class RowsIterator implements Iterator, Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private EXFOR_DataTableVariableValuesQuery query;
        private ValueRange xRange;
        private int iCurrent;
        private Row nextRow;

        /**
         * Constructor
         * @param query constraint
         */
        public RowsIterator(EXFOR_DataTableVariableValuesQuery query) {
            this(query, null);
        }

        /**
         * Constructor
         * @param query constraint
         * @param xRange Range for the xDC
         */
        public RowsIterator(EXFOR_DataTableVariableValuesQuery query, ValueRange xRange) {
            this.query = query;
            this.xRange = xRange;
            this.iCurrent = 0;
            // Look-ahead: the next matching row is found here, so hasNext is a null check and
            // iCurrent always points past the held row.
            this.nextRow = findNextRow();
        }

        private Row findNextRow() {
            while (this.iCurrent < EXFOR_DataTable.this.nbRows) {
                Row r = EXFOR_DataTable.this.row(this.iCurrent);
                this.iCurrent++;
                // The xRange test runs before the query match, and when a range is given, rows
                // with an empty x value are dropped.
                if (xRange != null) {
                    EXFOR_DataVariables.HeadingsGroup xHeading = query.getRequestedHeading();
                    AbstractValue value = xHeading.getMainVariableValue(r);
                    if (value == null || value.isEmpty() || !xRange.isInRange(value)) {
                        continue;
                    }
                }
                if (r.match(query)) {
                    return r;
                }
            }
            return null;
        }

        public boolean hasNext() {
            return this.nextRow != null;
        }

        /**
         * Once exhausted this returns null instead of throwing NoSuchElementException.
         */
        public Row nextRow() {
            Row result = this.nextRow;
            this.nextRow = findNextRow();
            return result;
        }

        public Object next() {
            return this.nextRow();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    // =================================================================
    /**
     * An iterator on columns values matching with a certain query.
     */
    private class ColumnIterator implements Iterator, Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private EXFOR_DataTableVariableValuesQuery query;
        private int iCurrent;
        private AbstractValue nextValue;

        /**
         * Constructor
         * @param query constraint
         */
        public ColumnIterator(EXFOR_DataTableVariableValuesQuery query) {
            this.query = query;
            this.iCurrent = 0;
            // Same look-ahead as RowsIterator: the first value is fetched at construction.
            this.nextValue = findNextValue();
        }

        private AbstractValue findNextValue() {
            while (this.iCurrent < EXFOR_DataTable.this.nbRows) {
                Row r = EXFOR_DataTable.this.row(this.iCurrent);
                this.iCurrent++;
                if (r.match(query)) {
                    AbstractValue value = query.getRequestedHeading().getMainVariableValue(r); // TODO only main variable ?
                    if (value != null) {
                        return value;
                    }
                }
            }
            return null;
        }

        public boolean hasNext() {
            return this.nextValue != null;
        }

        public AbstractValue nextValue() {
            AbstractValue result = this.nextValue;
            this.nextValue = findNextValue();
            return result;
        }

        public Object next() {
            return this.nextValue();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
