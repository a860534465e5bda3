/*
 * Exception for ENDF-like format errors. It can be built from a message, from a type with a
 * detail, from a type, detail and cause, or from an ENDF_Exception whose type, detail and cause it
 * copies.
 */
package janus.format.endflike;

import janus.format.FormatException;
import janus.format.endf.problems.ENDF_Exception;

public class ENDFLike_Exception extends FormatException
{
    public static final long serialVersionUID = 5350643909130537284l;
    
    public ENDFLike_Exception(String message)
    {
	super(message);
    }
    
    public ENDFLike_Exception(String messageType, String messageDetail)
    {
	super(messageType, messageDetail);
    }
    
    public ENDFLike_Exception(String messageType, String messageDetail, Throwable cause)
    {
	super(messageType, messageDetail, cause);
    }
    
    public ENDFLike_Exception(ENDF_Exception e)
    {
	super(e.getMessageType(), e.getMessageDetail(), e.getCause());
    }
}
