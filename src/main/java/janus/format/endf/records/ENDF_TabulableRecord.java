package janus.format.endf.records;

import janus.format.endf.problems.ENDF_Exception;

/**
 * A record that a TAB2 can hold as one of its distributions (LIST, TAB1 or TAB2); its C2 is the
 * value of the tabulation variable.
 */
public abstract class ENDF_TabulableRecord extends ENDF_CONT {

	/**
	 * N1 and N2, which check() compares against, come from the given header.
	 */
	protected ENDF_TabulableRecord(ENDF_CONT header) {
		super(header);
	}

	/**
	 * Checks that the record holds as many items as its header announces.
	 */
	public abstract void check() throws ENDF_Exception;
}
