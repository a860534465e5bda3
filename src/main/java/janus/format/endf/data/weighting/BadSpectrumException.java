package janus.format.endf.data.weighting;

/**
 * Thrown when a spectrum cannot be built. The problem type tells which parameter is wrong: 1 to 4
 * the energy bounds of the general spectrum, 5 the value of the constant spectrum, 6 the file of
 * the XY spectrum.
 */
public class BadSpectrumException extends Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	private int problemType;

	public BadSpectrumException(String message, int problemType) {
		super(message);
		// Stored as given, with no check that it is one of the listed types.
		this.problemType = problemType;
	}

	public int getProblemType() {
		return problemType;
	}
}
