/*
 * Holds one line of numeric data as one to six BigDecimal fields.
 */
package janus.format.exfor.records;

import janus.math.bd.BigDecimal;

public class EXFOR_DataNumericalRecord extends EXFOR_Record
{
	private BigDecimal[] fields;

	public EXFOR_DataNumericalRecord(BigDecimal[] fields)
	{
		// Arrays of length zero or above six are rejected, so every instance has between one and
		// six fields.
		if (fields.length<1 || fields.length>6)
		{
			throw new IllegalArgumentException("fields.length="+fields.length);
		}
		// Stores the caller's array itself, so later changes to it show through getFields.
		this.fields=fields;
	}
	
	public BigDecimal[] getFields()
	{
		return fields;
	}
}
