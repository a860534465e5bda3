package org.brametro.bugreport;

/**
 * Where the application reports its errors and failed assertions.
 */
public interface ErrorHandler {

    /**
     * @param stackTrace where the assertion failed
     * @param message what was expected
     */
    public void assertionFailed(String stackTrace, String message);

    /**
     * Reports an unexpected exception or error that the application caught.
     */
    public void catchError(Throwable t);
}
