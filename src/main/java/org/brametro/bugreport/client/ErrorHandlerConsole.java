package org.brametro.bugreport.client;

import org.apache.log4j.Logger;
import org.brametro.bugreport.ErrorHandler;

/**
 * Error handler of the console modes: errors are logged and written to the standard error.
 */
public class ErrorHandlerConsole implements ErrorHandler {
    private static final Logger logger = Logger.getLogger(ErrorHandlerConsole.class);

    public void assertionFailed(String stackTrace, String message) {
        // The log gets the message and the trace as one event; standard error gets them on
        // separate lines.
        logger.error("Assertion failed : " + message + "\n" + stackTrace);
        System.err.println("Assertion failed : " + message);
        System.err.println(stackTrace);
    }

    public void catchError(Throwable t) {
        logger.error("Error", t);
        t.printStackTrace(System.err);
    }
}
