package janus.test.searches;

/**
 * Outputter writing messages to the standard output, errors and exceptions to the standard
 * error stream.
 */
public class ConsoleOutputter implements Outputter {

	public void message(String message) {
		System.out.println(message);
	}

	public void error(String message) {
		System.err.println("ERROR: " + message);
	}

	public void exception(Exception e) {
		// Printed without a newline so the prefix shares a line with the first line of the trace.
		System.err.print("EXCEPTION: ");
		e.printStackTrace(System.err);
	}

}
