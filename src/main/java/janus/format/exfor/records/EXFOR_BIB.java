/*
 * Record holding a keyword count and a record count, set in the constructor and read through
 * getters, plus free text kept by the EXFOR_SystemIdentifierRecord base.
 */
package janus.format.exfor.records;

public class EXFOR_BIB extends EXFOR_SystemIdentifierRecord
{
	private int keywordsNumber;
	private int recordsNumber;

	public EXFOR_BIB(int keywordsNumber,int recordsNumber,String freeText)
	{
		super(freeText);
		this.keywordsNumber=keywordsNumber;
		this.recordsNumber=recordsNumber;
	}

	public int getKeywordsNumber()
	{
		return keywordsNumber;
	}

	public int getRecordsNumber()
	{
		return recordsNumber;
	}
}
