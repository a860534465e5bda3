package janus.format.endf.data.weighting;

/**
 * Thrown when a group set cannot be built. The problem type tells which input is wrong, so that a
 * panel can point back at it: 1 the lower energy, 2 the number of groups, 3 the group file, 4 the
 * upper energy, 5 the lower energy against the upper one.
 */
public class BadGroupException extends Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	private int problemType;

	public BadGroupException(String message, int problemType) {
		super(message);
		// Stored as given, with no check that it is one of the listed types.
		this.problemType = problemType;
	}

	public int getProblemType() {
		return problemType;
	}
}
