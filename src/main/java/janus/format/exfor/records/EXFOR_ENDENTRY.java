/*
 * Record keeping a subentry count and a second integer named unused, both returned as given, plus
 * free text held by the base class.
 */
package janus.format.exfor.records;

public class EXFOR_ENDENTRY extends EXFOR_SystemIdentifierRecord
{
	private int nbSubentries;
	private int unused;

	public EXFOR_ENDENTRY(int nbSubentries,int unused,String freeText)
	{
		super(freeText);
		this.nbSubentries=nbSubentries;
		this.unused=unused;
	}
	
	public int getNbSubentries()
	{
		return nbSubentries;
	}
	
	public int getUnused()
	{
		return unused;
	}
}
