/*
 * Record holding a field count and a data-line count from its constructor, with the free text
 * passed up to the EXFOR_SystemIdentifierRecord base.
 */
package janus.format.exfor.records;

public class EXFOR_DATA extends EXFOR_SystemIdentifierRecord
{
	private int fieldsNumber;
	private int dataLinesNumber;

	public EXFOR_DATA(int fieldsNumber,int dataLinesNumber,String freeText)
	{
		super(freeText);
		this.fieldsNumber=fieldsNumber;
		this.dataLinesNumber=dataLinesNumber;
	}

	public int getFieldsNumber()
	{
		return fieldsNumber;
	}

	public int getDataLinesNumber()
	{
		return dataLinesNumber;
	}
}
