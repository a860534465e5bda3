/*
 * Parses a monitor string whose optional heading sits in a leading parenthesized group, then
 * passes what remains to the reaction parser with SF6 not required. A leading group that itself
 * contains parentheses is taken as the start of a reaction combination, so the whole string
 * becomes the reaction.
 */
package janus.format.exfor.data.reaction;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;

/**
 * Parser for the EXFOR "Monitor" object.
 * <p>
 * Format is : {@code [(<heading>)]<reaction>}
 * <p>
 * 
 */
public class EXFOR_MonitorParser {
	/**
	 * Constructor
	 */
	private EXFOR_MonitorParser() {
	}

	/**
	 * @param exforString
	 * @return
	 * @throws EXFOR_Exception
	 */
	public static EXFOR_Monitor parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int i;
		String reactionStr;
		String heading = null;
		if (exforString.charAt(0) == '(') {
			i = 0;
			int parenthesisLevel = 1;
			// Scans forward, tracking nesting depth, until the group opened at index 0 closes; for
			// (H)A(B,C) the depth drops to zero at index 2, so i stops on that ')'.
			while (i < exforString.length() && parenthesisLevel > 0) {
				i++;
				if (i >= exforString.length()) {
					break;
				}
				switch (exforString.charAt(i)) {
				case '(':
					parenthesisLevel++;
					break;
				case ')':
					parenthesisLevel--;
					break;
				}
			}
			// Running off the end without closing the group is rejected, for example (H with no
			// ')'.
			if (i >= exforString.length() || (exforString.charAt(i) != ')')) {
				throw new EXFOR_Exception("Bad Monitor coding, ", exforString);
			}
			String potentialHeading = exforString.substring(1, i);
			if (potentialHeading.indexOf('(') < 0) {
				heading = potentialHeading;
				reactionStr = exforString.substring(i + 1);
			} else {
				reactionStr = exforString;
			}
		} else {
			reactionStr = exforString;
		}
		EXFOR_Reaction reaction = EXFOR_ReactionParser.parse(dicProvider, reactionStr, false);
		return new EXFOR_Monitor(exforString, heading, reaction);
	}
}
