package janus.commandline;

/**
 * Thrown for errors during command line parsing.
 */
public class CommandLineException extends Exception {
	
	// ------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------
	/**
     * Constructor
	 */
	public CommandLineException(String message) {
		// This is a checked exception that carries only a message, so callers must catch or
		// declare it.
		super(message);
	}
}
