/*
 * Record storing a center identification character, a sequence number and a date beside the free
 * text held by the base. The boxed Character and Integer fields allow either value to be null, and
 * each getter returns its value as stored.
 */
package janus.format.exfor.records;

import java.util.Date;

public class EXFOR_TRANS extends EXFOR_SystemIdentifierRecord
{
	private Character centerIdentification;
	private Integer sequenceNumber;
	private Date date;

	public EXFOR_TRANS(Character centerIdenfication,Integer sequenceNumber,Date date,String freeText)
	{
		super(freeText);
		this.centerIdentification=centerIdenfication;
		this.sequenceNumber=sequenceNumber;
		this.date=date;
	}
	
	public Character getCenterIdentification()
	{
		return this.centerIdentification;
	}

	public Date getDate()
	{
		return date;
	}

	public Integer getSequenceNumber()
	{
		return sequenceNumber;
	}
}
