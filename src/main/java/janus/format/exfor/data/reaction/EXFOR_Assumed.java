/*
 * Holds a parsed assumed-value entry: the original coded string goes to the superclass, and a
 * heading code and the reaction it applies to are kept alongside it, both required to be non-null.
 * Visitors reach it through accept, which dispatches to visitAssumed.
 */
package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

public class EXFOR_Assumed extends EXFOR_BIBAbstractCodedInformation {
	public static final long serialVersionUID = 5350643909130537284L;

	private String heading;
	private EXFOR_Reaction reaction;

	/**
	 * Constructor
	 */
	public EXFOR_Assumed(String exforString, String heading, EXFOR_Reaction reaction) {
		super(exforString);
		// Both parts are mandatory here, unlike the monitor entry, whose heading may be absent.
		if (heading == null) {
			throw new IllegalArgumentException("heading is null");
		}
		if (reaction == null) {
			throw new IllegalArgumentException("reaction is null");
		}
		this.heading = heading;
		this.reaction = reaction;
	}

	/**
	 * @param visitor
	 */
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitAssumed(this);
	}

	/**
	 * @return
	 */
	public EXFOR_Reaction getReaction() {
		return reaction;
	}

	/**
	 * Returns the heading.
	 * 
	 * @return
	 */
	public String getHeading() {
		return heading;
	}
}
