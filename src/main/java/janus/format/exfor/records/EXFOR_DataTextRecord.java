/*
 * Holds one line of text data as one to six strings; other lengths throw IllegalArgumentException
 * in the constructor.
 */
package janus.format.exfor.records;

public class EXFOR_DataTextRecord extends EXFOR_Record
{
	private String[] fields;

	public EXFOR_DataTextRecord(String[] fields)
	{
		if (fields.length<1 || fields.length>6)
		{
			throw new IllegalArgumentException("fields.length="+fields.length);
		}
		this.fields=fields;
	}

	public String[] getFields()
	{
		return fields;
	}
}
