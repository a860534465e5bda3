/*
 * Record keeping an entry count and a second integer named unused, both returned as given, plus
 * free text held by the base.
 */
package janus.format.exfor.records;

public class EXFOR_ENDTRANS extends EXFOR_SystemIdentifierRecord
{
	private int nbEntries;
	private int unused;

	public EXFOR_ENDTRANS(int nbEntries,int unused,String freeText)
	{
		super(freeText);
		this.nbEntries=nbEntries;
		this.unused=unused;
	}
	
	public int getNbEntries()
	{
		return nbEntries;
	}
	
	public int getUnused()
	{
		return unused;
	}
}
