package janus.error;

/**
 * Unchecked error type of the application; it shares the serialVersionUID used by the exception
 * classes.
 */
public class JanisError extends Error
{

    /**
     * The serialVersionUID.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
    * Constructor
    */
    public JanisError() {
    }

    /**
    * Constructor
    *
    * @param message
    *            Error specific message
    */
    public JanisError(String message) {
        super(message);
    }
}
