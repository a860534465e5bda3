/*
 * Holds the settings of each output column: the headings group and unit that feed it, an optional
 * fixed value, and whether a point must have it filled. All four arrays share the length given at
 * construction, and every accessor indexes them directly, so an index outside 0 to
 * getMaxNbColumns()-1 throws ArrayIndexOutOfBoundsException.
 */
package janus.format.exfor.helpers;

import janus.format.exfor.data.EXFOR_DataVariables;
import janus.math.bd.BigDecimal;
import janus.math.units.Unit;

import java.util.Arrays;

public class EXFOR_ColumnsFormat_Columns {
	private EXFOR_DataVariables.HeadingsGroup[] columnsHeadingsGroups;
	private Unit[] columnsUnit;
	private BigDecimal[] fixedValues;
	private boolean[] required;

	public EXFOR_ColumnsFormat_Columns(int nbColumns) {
		columnsHeadingsGroups = new EXFOR_DataVariables.HeadingsGroup[nbColumns];
		columnsUnit = new Unit[nbColumns];
		fixedValues = new BigDecimal[nbColumns];
		required = new boolean[nbColumns];
		Arrays.fill(required, false);
	}
	
	public int getMaxNbColumns()
	{
		return columnsHeadingsGroups.length;
	}
	
	public EXFOR_DataVariables.HeadingsGroup getHeadingsGroup(int iColumn){
		return columnsHeadingsGroups[iColumn];
	}
	
	public Unit getUnit(int iColumn){
		return columnsUnit[iColumn];
	}
	
	public void setColumn(int iColumn, EXFOR_DataVariables.HeadingsGroup headingsGroup, Unit unit) {
		columnsHeadingsGroups[iColumn] = headingsGroup;
		columnsUnit[iColumn] = unit;
	}
	
	/**
	 * A column counts as available when no headings group is bound to it; getPoints writes error
	 * values only into such a column.
	 */
	public boolean isColumnAvailable(int iColumn){
		return columnsHeadingsGroups[iColumn] == null;
	}
	
	/**
	 * A fixed value is copied into each point before row data is read, and a converted row value
	 * for the same column replaces it.
	 */
	public void setColumnValue(int iColumn, BigDecimal bd){
		fixedValues[iColumn] = bd;
	}
	
	public BigDecimal getColumnValue(int iColumn){
		return fixedValues[iColumn];
	}
	
	public void setRequired(int iColumn, boolean b){
		required[iColumn] = b;
	}
	
	public boolean isRequired(int iColumn){
		return required[iColumn];
	}
}
