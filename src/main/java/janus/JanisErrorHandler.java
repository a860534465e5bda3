/*
 * Routes assertion failures and caught errors to one static ErrorHandler, which a launch mode
 * installs through setErrorHandler. Until one is set, both calls fall back to printing on standard
 * error, so they work from the very start of main.
 */
package janus;

import org.brametro.bugreport.ErrorHandler;

/**
 * Error handler singleton.
 */
public class JanisErrorHandler {
	// ------------------------------------------------------------------------------------
	// CLASS VARIABLE
	// ------------------------------------------------------------------------------------
	private static ErrorHandler errorHandler;
	
	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	private JanisErrorHandler() {
	}
	
	// ------------------------------------------------------------------------------------
	// CLASS METHOD
	// ------------------------------------------------------------------------------------
	/**
	 * Assertion failed
	 * @param stackTrace Stack trace
	 * @param message Message
	 */
	public static void assertionFailed(String stackTrace, String message) {
		// Without a handler, the message is printed before the stack trace.
		if (errorHandler != null)
			errorHandler.assertionFailed(stackTrace, message);
		else {
			System.err.println("Assertion failed !");
			System.err.println(message);
			System.err.println(stackTrace);
		}
	}
	
	/**
	 * Catch an error
	 * @param t Throwable 
	 */
	public static void catchError(Throwable t) {
		if (errorHandler != null)
			errorHandler.catchError(t);
		else 
			t.printStackTrace(System.err);
	}
	
	// ------------------------------------------------------------------------------------
	// SETTERS
	// ------------------------------------------------------------------------------------
	/**
	 * Set error handler
	 */
	public static void setErrorHandler(ErrorHandler newErrorHandler) {
		// Each call replaces the previous handler; the console and GUI setups each install their
		// own.
		errorHandler = newErrorHandler;
	}
}
