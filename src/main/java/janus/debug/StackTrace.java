package janus.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text, for logs and reports.
 */
public class StackTrace {

    /**
     * No instance need to be built.
     */
    private StackTrace() {
    }

    /**
     * The text printStackTrace would print: the throwable, its frames and its causes.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Flushed so that all printed text is in the StringWriter before it is read.
        pw.flush();
        return sw.toString();
    }
}
