/*
 * Splits an assumed-value string at its first comma into a heading and a reaction. The heading
 * must be a key of the dictionary's data heading codes, and the reaction is handed to the reaction
 * parser with SF6 required. Any failure surfaces as an EXFOR_Exception carrying the input.
 */
package janus.format.exfor.data.reaction;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;

/**
 * Parser for the EXFOR "Assumed" object.
 * <p>
 * Format is : &lt;heading&gt;,&lt;reaction&gt;
 * <p>
 * 
 */
public class EXFOR_AssumedParser {
	/**
	 * Constructor
	 */
	private EXFOR_AssumedParser() {
	}

	/**
	 * @param exforString
	 * @return
	 * @throws EXFOR_Exception
	 */
	public static EXFOR_Assumed parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iFirstComma = exforString.indexOf(',');
		if (iFirstComma < 0) {
			throw new EXFOR_Exception("Bad Assumed coding, no comma ?", exforString);
		}
		// Only the first comma splits, so commas inside the reaction stay with it: H,A(B,C) gives
		// heading H and reaction A(B,C).
		String heading = exforString.substring(0, iFirstComma);
		if (!dicProvider.getDataHeadingCodes().containsKey(heading)) {
			throw new EXFOR_Exception("Bad Assumed coding, should be (heading,reaction)", exforString);
		}
		String reactionStr = exforString.substring(iFirstComma + 1);
		EXFOR_Reaction reaction = EXFOR_ReactionParser.parse(dicProvider, reactionStr, true);
		return new EXFOR_Assumed(exforString, heading, reaction);
	}
}
