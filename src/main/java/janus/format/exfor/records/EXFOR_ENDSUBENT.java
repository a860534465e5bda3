/*
 * Record keeping a record count and a second integer named unused, both returned as given, plus
 * free text held by the base.
 */
package janus.format.exfor.records;

public class EXFOR_ENDSUBENT extends EXFOR_SystemIdentifierRecord
{
	private int nbRecords;
	private int unused;

	public EXFOR_ENDSUBENT(int nbRecords,int unused,String freeText)
	{
		super(freeText);
		this.nbRecords=nbRecords;
		this.unused=unused;
	}
	
	public int getNbRecords()
	{
		return nbRecords;
	}
	
	public int getUnused()
	{
		return unused;
	}
}
