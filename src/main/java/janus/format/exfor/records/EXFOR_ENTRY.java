/*
 * Record storing an accession number string and a java.util.Date beside the free text kept by the
 * EXFOR_SystemIdentifierRecord base; each is returned as stored.
 */
package janus.format.exfor.records;

import java.util.Date;

public class EXFOR_ENTRY extends EXFOR_SystemIdentifierRecord
{
	private String accessionNumber;
	private Date date;

	public EXFOR_ENTRY(String accessionNumber,Date date,String freeText)
	{
		super(freeText);
		this.accessionNumber=accessionNumber;
		this.date=date;
	}

	public Date getDate()
	{
		return date;
	}

	public String getAccessionNumber()
	{
		return accessionNumber;
	}
}
