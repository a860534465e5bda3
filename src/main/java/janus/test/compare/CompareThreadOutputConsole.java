package janus.test.compare;

/**
 * Writes the messages and results of a comparison run to the standard output, and the
 * exceptions to the standard error stream.
 */
public class CompareThreadOutputConsole implements CompareThreadOutput {

	public void checkerMessage(String message) {
		System.out.println(message);
	}

	public void checkerMessage(String message, String detail) {
		// A null detail is printed as the word null.
		System.out.println(message + " : " + detail);
	}

	public void checkerException(String message, Exception e) {
		// Only the exception's toString is printed, with no stack trace.
		System.err.println(message + " : " + e);
	}

	public void compareResult(CompareResult result) {
		if (result == null)
			System.out.println("RESULT : none");
		else
			System.out.println("RESULT : " + result);
	}

}
