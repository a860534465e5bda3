/*
 * Checked format error for CINDA parsing that carries a message type and a detail string; the int
 * overload turns the detail into its decimal text so Z values can be reported directly.
 */
package janus.format.cinda;

import janus.format.FormatException;

public class CINDA_Exception extends FormatException {

    public static final long serialVersionUID = 5350643909130537284L;
    
    public CINDA_Exception(String message) {
        super(message);
    }

    public CINDA_Exception(String messageType, String messageDetail) {
        super(messageType, messageDetail);
    }
    
    public CINDA_Exception(String messageType, int messageDetail) {
        super(messageType, Integer.toString(messageDetail));
    }

    public CINDA_Exception(String messageType, String messageDetail, Throwable cause) {
        super(messageType, messageDetail, cause);
    }
}
