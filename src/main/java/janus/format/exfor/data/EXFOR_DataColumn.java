/*
 * Holds one numeric table column: its heading code, optional pointer, unit code and value array,
 * all fixed at construction and read through getters.
 */
package janus.format.exfor.data;

import janus.data.dictionaries.codes.DataHeadingCode;
import janus.data.dictionaries.codes.DataUnitCode;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * A numerical data column.
 */

public class EXFOR_DataColumn implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private DataHeadingCode heading;

	private Character pointer;

	private DataUnitCode unit;

	private BigDecimal[] values;



	/**
	 * Creates a new EXFOR_DataColumn instance.
	 */
	public EXFOR_DataColumn (DataHeadingCode heading, Character pointer, DataUnitCode unit, BigDecimal[] values) {
		this.heading = heading;
		this.pointer = pointer;
		this.unit = unit;
		this.values = values;
	}

	/**
	 * Row count is the length of the array passed in; getValue takes indexes 0 to this count minus
	 * one and throws ArrayIndexOutOfBoundsException outside that range.
	 */
	public int getRowsCount() {
		return values.length;
	}

	public DataHeadingCode getHeading() {
		return heading;
	}

	public Character getPointer() {
		return pointer;
	}

	public DataUnitCode getUnit() {
		return unit;
	}

	public BigDecimal getValue(int iRow) {
		return values[iRow];
	}

}
