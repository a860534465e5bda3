/*
 * Value holder naming a record by an accession number string, a subaccession integer and a
 * sequence integer. Unlike the record classes, it does not extend EXFOR_Record, and its
 * constructor takes the three values in that order.
 */
package janus.format.exfor.records;

public class EXFOR_RecordIdentifier
{
	private String accessionNumber;
	private int subaccessionNumber;
	private int sequenceNumber;
	
	public EXFOR_RecordIdentifier(String accessionNumber,int subaccessionNumber,int sequenceNumber)
	{
		this.accessionNumber=accessionNumber;
		this.subaccessionNumber=subaccessionNumber;
		this.sequenceNumber=sequenceNumber;
	}

	public String getAccessionNumber()
	{
		return accessionNumber;
	}
	
	public int getSequenceNumber()
	{
		return sequenceNumber;
	}
	
	public int getSubaccessionNumber()
	{
		return subaccessionNumber;
	}
}
