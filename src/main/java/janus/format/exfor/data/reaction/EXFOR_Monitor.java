/*
 * Holds a parsed monitor entry: the original coded string, an optional heading and the monitor
 * reaction. Neither part is null-checked, and the parser leaves the heading null when the string
 * has no leading parenthesized heading. accept dispatches to visitMonitor.
 */
package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

public class EXFOR_Monitor extends EXFOR_BIBAbstractCodedInformation {
	public static final long serialVersionUID = 5350643909130537284L;

	private String heading;
	private EXFOR_Reaction reaction;

	/**
	 * Constructor
	 */
	public EXFOR_Monitor(String exforString, String heading, EXFOR_Reaction reaction) {
		super(exforString);
		this.heading = heading;
		this.reaction = reaction;
	}

	/**
	 * @param visitor
	 */
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitMonitor(this);
	}

	/**
	 * @return
	 */
	public EXFOR_Reaction getReaction() {
		return reaction;
	}

	/**
	 * Returns the heading. The return value may be <code>null</code>.
	 * 
	 * @return
	 */
	public String getHeading() {
		return heading;
	}
}
