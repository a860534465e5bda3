package janus.format.nubase;

import janus.format.FormatException;

/**
 * This class is a specialization for NUBASE format.
 * 
 * 
 */
public class NUBASE_Exception extends FormatException {
    /**
     * ID of the class for serialization.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Constructor of <code>NUBASE_Exception</code>.
     * 
     * @param msgType
     *        Type(tile) of the exception.
     * @param msgDetail
     *        Detail of the error.
     */
    public NUBASE_Exception(String msgType, String msgDetail) {
        // The NUBASE field parsers pass the raw field text as the detail, so the offending value
        // shows in the logged message.
        super(msgType, msgDetail);
    }

    /**
     * Constructor of <code>NUBASE_Exception</code>.
     * 
     * @param msgType
     *        Type(tile) of the exception.
     * @param msgDetail
     *        Detail of the error.
     * @param cause
     *        Nested <code>Throwable</code>, or <code>null</code>.
     */
    public NUBASE_Exception(String msgType, String msgDetail, Throwable cause) {
        // Same as above, but keeps the nested cause for the logger.
        super(msgType, msgDetail, cause);
    }

}
