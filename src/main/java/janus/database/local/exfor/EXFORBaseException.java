package janus.database.local.exfor;

import janus.database.local.LocalBaseException;

/** An Exception occurred in an EXFORBase implementation. */
public class EXFORBaseException extends LocalBaseException
{
    /**
     * This is a fixed serial version, so serialized exceptions stay readable after recompiling.
     * EXFORBaseId carries the same value, which does not clash because they are different classes.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Constructs an EXFORBaseException with the specified detail message.
     * @param message    the detail message. The detail message is saved for 
     *                   later retrieval by the Throwable.getMessage() method.
     */
	public EXFORBaseException(String message) {
		super(message);
	}

    /**
     * Constructs an EXFORBaseException with the specified detail message and nested Exception.
     * @param message    the detail message. The detail message is saved for 
     *                   later retrieval by the Throwable.getMessage() method.
     * @param cause      the nested Exception
     */
    public EXFORBaseException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor.
	 * The detail message (which is saved for 
     * later retrieval by the Throwable.getMessage() method) is the detail message of
     * the Nested Exception.
	 * @param cause the nested Exception
	 */
	public EXFORBaseException(Throwable cause) {
		super(cause);
	}

}
