/*
 * Shared base of the system-identifier records, holding the free-text string each subclass passes
 * in.
 */
package janus.format.exfor.records;

public class EXFOR_SystemIdentifierRecord extends EXFOR_Record
{
	private String freeText;

	public EXFOR_SystemIdentifierRecord(String freeText)
	{
		this.freeText=freeText;
	}
	
	public String getFreeText()
	{
		return freeText;
	}
}
