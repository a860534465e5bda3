package janus.format.endf.problems;

import janus.format.FormatException;

/**
 * A part of an ENDF file that cannot be decoded: a bad record, an unexpected flag, a wrong
 * MAT/MF/MT.
 */
public class ENDF_Exception extends FormatException {

	public static final long serialVersionUID = 5350643909130537284L;

	public ENDF_Exception(String message) {
		super(message);
	}

	public ENDF_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}

	/** The offending value becomes the detail, e.g. ("unknown LNU", 3) gives "unknown LNU[3]". */
	public ENDF_Exception(String messageType, int value) {
		super(messageType, Integer.toString(value));
	}
}
