/*
 * Record pairing a record count with free text kept by the EXFOR_SystemIdentifierRecord base.
 */
package janus.format.exfor.records;

public class EXFOR_ENDBIB extends EXFOR_SystemIdentifierRecord
{
	private int recordsNumber;

	public EXFOR_ENDBIB(int recordsNumber,String freeText)
	{
		super(freeText);
		this.recordsNumber=recordsNumber;
	}

	public int getRecordsNumber()
	{
		return recordsNumber;
	}
}
