package janus.database.serialized;

import janus.database.BaseException;

import java.io.IOException;

/**
 * Serialized implementation of BaseException
 * 
 */
public class SerializedBaseException extends BaseException {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Constructor
     * 
     * @param message the exception message
     */
    public SerializedBaseException(String message) {
        super(message);
    }
    /**
     * Constructor
     * 
     * @param ex the IOException causing this one
     */
    public SerializedBaseException(IOException ex) {
        // Only the IOException's toString text enters the message; ex itself is not kept here.
        super("I/O Error : " + ex.toString());
    }
}
