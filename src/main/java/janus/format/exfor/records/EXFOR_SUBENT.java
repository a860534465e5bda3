/*
 * Record storing an accession number string, an integer subaccession number and a java.util.Date
 * beside the free text held by the EXFOR_SystemIdentifierRecord base. Each value is fixed in the
 * constructor and returned by its getter as stored.
 */
package janus.format.exfor.records;

import java.util.Date;

public class EXFOR_SUBENT extends EXFOR_SystemIdentifierRecord
{
	private String accessionNumber;
	private int subaccessionNumber;
	private Date date;

	public EXFOR_SUBENT(String accessionNumber,int subaccessionNumber,Date date,String freeText)
	{
		super(freeText);
		this.accessionNumber=accessionNumber;
		this.subaccessionNumber=subaccessionNumber;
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

	public int getSubaccessionNumber()
	{
		return subaccessionNumber;
	}
}
