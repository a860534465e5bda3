/*
 * Record holding a common-data field count and a record count from its constructor; the free text
 * goes to the EXFOR_SystemIdentifierRecord base, and the counts are only read afterwards.
 */
package janus.format.exfor.records;

public class EXFOR_COMMON extends EXFOR_SystemIdentifierRecord
{
	private int commonDataFieldsNumber;
	private int recordsNumber;

	public EXFOR_COMMON(int commonDataFieldsNumber,int recordsNumber,String freeText)
	{
		super(freeText);
		this.commonDataFieldsNumber=commonDataFieldsNumber;
		this.recordsNumber=recordsNumber;
	}
	
	public int getCommonDataFieldsNumber()
	{
		return commonDataFieldsNumber;
	}

	public int getRecordsNumber()
	{
		return recordsNumber;
	}
}
