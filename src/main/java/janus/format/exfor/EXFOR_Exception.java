/*
 * Carries EXFOR parsing errors as a FormatException; the constructors take a message, a type and
 * detail, or a type, detail and cause.
 */
package janus.format.exfor;

import janus.format.FormatException;

public class EXFOR_Exception extends FormatException {

public EXFOR_Exception(String message) {
	super(message);
}

public EXFOR_Exception(String messageType, String messageDetail) {
	super(messageType, messageDetail);
}

public EXFOR_Exception(String messageType, int messageDetail) {
	// An integer detail becomes its decimal text, so 42 is passed on as "42".
	this(messageType, Integer.toString(messageDetail));
}

public EXFOR_Exception(String messageType, String messageDetail, Throwable cause) {
	super(messageType, messageDetail, cause);
}

// for Serializable
public static final long serialVersionUID = 5350643909130537284L;

}
