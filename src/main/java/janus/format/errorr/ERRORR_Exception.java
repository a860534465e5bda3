/*
 * Exception for ERRORR format errors. It can be built from a message, from a type and detail, with
 * an optional cause, or from an ENDF_Exception whose type, detail and cause it copies.
 */
package janus.format.errorr;

import janus.format.FormatException;
import janus.format.endf.problems.ENDF_Exception;

public class ERRORR_Exception extends FormatException
{
    public static final long serialVersionUID = 5350643909130537284l;
    
    public ERRORR_Exception(String message)
    {
	super(message);
    }
    
    public ERRORR_Exception(String messageType, String messageDetail)
    {
	super(messageType, messageDetail);
    }
    
    public ERRORR_Exception(String messageType, String messageDetail, Throwable cause)
    {
	super(messageType, messageDetail, cause);
    }

    public ERRORR_Exception(ENDF_Exception e)
    {
	super(e.getMessageType(), e.getMessageDetail(), e.getCause());
    }
}
