/*
 * Format exception for GENDF input; its constructors forward a plain message, or a message type
 * and detail with an optional cause, to FormatException.
 */
package janus.format.gendf;

import janus.format.FormatException;
import janus.format.endf.problems.ENDF_Exception;

public class GENDF_Exception extends FormatException
{

	public static final long serialVersionUID = 5350643909130537284L;

	public GENDF_Exception(String message)
	{
		super(message);
	}

	public GENDF_Exception(String messageType,String messageDetail)
	{
		super(messageType,messageDetail);
	}

	public GENDF_Exception(String messageType,String messageDetail,Throwable cause)
	{
		super(messageType,messageDetail,cause);
	}

	/**
	 * Copies the type, detail and cause of the ENDF_Exception; that exception itself does not
	 * become the cause.
	 */
	public GENDF_Exception(ENDF_Exception e)
	{
		super(e.getMessageType(),e.getMessageDetail(),e.getCause());
	}
}
