package janus.format.exfor.helpers;

import janus.math.bd.BigDecimal;

/**
 * One point of a table in columns format: a value (or null when not set) for each column of an
 * EXFOR_ColumnsFormat_Columns layout.
 */
public class EXFOR_ColumnsFormat_Point {
	private BigDecimal[] values;

	/**
	 * The column count is fixed here. Every value starts as null, and an index outside 0 to
	 * nbColumns - 1 throws.
	 */
	public EXFOR_ColumnsFormat_Point(int nbColumns) {
		values = new BigDecimal[nbColumns];
	}

	public BigDecimal getValue(int iColumn) {
		return values[iColumn];
	}

	public void setValue(int iColumn, BigDecimal value) {
		values[iColumn] = value;
	}

	/**
	 * True while no column is set.
	 */
	public boolean isEmpty() {
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				return false;
		return true;
	}
}
