package janus.format.endf.problems;

/**
 * The ENDF stream ended where a record was expected.
 */
public class ENDF_UnexpectedEOFException extends ENDF_Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_UnexpectedEOFException(String message) {
		super(message);
	}
}
