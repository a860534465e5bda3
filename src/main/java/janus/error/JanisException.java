/*
 * Checked exception carrying a message and an optional cause, with cause handling that works
 * whether or not Throwable offers initCause. isJava14 probes once, by reflection, for initCause
 * and caches the answer in static fields. Every constructor that takes a cause, getMessage and the
 * three printStackTrace methods branch on that answer. When initCause exists, the cause is
 * registered with Throwable and the standard message and trace are used; otherwise the cause's
 * message and trace are appended by hand.
 */
package janus.error;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JanisException
    extends Exception
{

    /**
     * The serialVersionUID.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    /**
    * a String containing the exception operation specific message
    */
    private String ownMessage;
    /**
    * a Throwable containing the root cause of the exception
    */
    private Throwable cause;
    /**
     * Null until the first isJava14 call, then TRUE or FALSE for the rest of the class's life;
     * initCauseMethod is assigned only on the TRUE path, so it is non-null whenever this is TRUE.
     */
    static private Boolean java14 = null;
    static private Method initCauseMethod = null;

    /**
    * Constructor
    *
    * @param message
    *            a String containing a message to display
    */
    public JanisException(String message) {
        super(message);
        ownMessage = message;
        cause = null;
    }

    /**
    * Constructor
    *
    * @param message
    *            a String containing a message to display
    * @param cause
    *            the root cause of the exception
    */
    public JanisException(String message, Throwable cause) {
        super(message);
        ownMessage = message;
        this.cause = cause;
        // The cause is also registered through reflection so that Throwable's own trace printing
        // shows it; a failed invoke is only printed, and the exception is still built.
        if (isJava14()) {
            try {
                initCauseMethod.invoke(this, new Object[] { cause });
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
    * Constructor
    *
    * @param cause
    *            the root cause of the exception
    */
    public JanisException(Throwable cause) {
        // cause must be non-null because its message is read first; that message becomes this
        // exception's message, while ownMessage stays null.
        super(cause.getMessage());
        ownMessage = null;
        this.cause = cause;
        if (isJava14()) {
            try {
                initCauseMethod.invoke(this, new Object[] { cause });
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
    * @see java.lang.Throwable#getCause()
    */
    public Throwable getCause() {
        return cause;
    }

    public String getMessage() {
        // Example without initCause: message "read failed" with cause message "disk full" gives
        // "read failed\nCaused by : disk full". The cause line is skipped when both texts are
        // equal, and a null own message is appended as the text "null".
        if (!isJava14()) {
            StringBuffer sb = new StringBuffer();

            String thisMessage = super.getMessage();
            sb.append(thisMessage);

            if (cause != null) {
                String causeMessage = cause.getMessage();
                if (causeMessage != null) {
                    if (thisMessage != null) {
                        if (causeMessage.compareTo(thisMessage) != 0) {
                            sb.append("\nCaused by : ");
                            sb.append(causeMessage);
                        }
                    }
                    else {
                        sb.append("\nCaused by : ");
                        sb.append(causeMessage);
                    }
                }
            }
            return sb.toString();
        }
        else
            return super.getMessage();
    }

    /**
    * @return Returns the ownMessage.
    */
    public String getOwnMessage() {
        return ownMessage;
    }

    /**
     * Renders t's full stack trace into a String through an in-memory PrintStream, so it can be
     * written after the "Caused by: " label.
     */
    private static String getStackTrace(Throwable t) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(out, true);

        t.printStackTrace(printStream);

        return out.toString();
    }

    private static boolean isJava14() {
        if (java14 == null)
            try {

                // The lookup on RuntimeException finds the public inherited Throwable method, and
                // that same Method is later invoked on this class's instances.
                initCauseMethod =
                    RuntimeException.class
                        .getMethod(
                            "initCause",
                            new Class[] { Throwable.class});

                java14 = Boolean.TRUE;
            }
            catch (NoSuchMethodException e) {
                java14 = Boolean.FALSE;
            }
            catch (Throwable t) {
                java14 = Boolean.FALSE;
                t.printStackTrace();
            }
        return java14.booleanValue();
    }

    public void printStackTrace() {
        // Without initCause, the cause's trace is written after this one by hand; with it,
        // Throwable already knows the cause and prints it itself.
        if (!isJava14()) {
            super.printStackTrace();

            if (cause != null) {
                System.err.print("Caused by: ");
                System.err.println(getStackTrace(cause));
            }
        }
        else 
            super.printStackTrace();
    }

    public void printStackTrace(PrintStream s) {
        if (!isJava14()) {
            super.printStackTrace(s);

            if (cause != null) {
                s.print("Caused by: ");
                s.println(getStackTrace(cause));
            }
        }
        else 
            super.printStackTrace(s);
    }

    public void printStackTrace(PrintWriter w) {
        if (!isJava14()) {
            super.printStackTrace(w);

            if (cause != null) {
                w.print("Caused by: ");
                w.println(getStackTrace(cause));
            }
        }
        else 
            super.printStackTrace(w);
    }
}
