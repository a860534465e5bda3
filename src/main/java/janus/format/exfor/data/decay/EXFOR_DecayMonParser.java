package janus.format.exfor.data.decay;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;

/**
 * Static-only parser for the DECAY-MON code, which may start with a heading in parentheses.
 */
public class EXFOR_DecayMonParser {
    private EXFOR_DecayMonParser() {
        super();
    }
    
    /**
     * Parse a string exforString that follows "DECAY-MON" in an entry.
     *
     * @param dicProvider the dic provider
     * @param exforString the string to parse
     * @return the EXFOR_DecayMon parsed
     * @throws EXFOR_Exception the EXFOR exception on syntax errrors
     */
    public static EXFOR_DecayMon parse(ArcDicProvider dicProvider, String exforString)
        throws EXFOR_Exception {
        String toParse = exforString;
        String heading = null;
        // An empty string throws StringIndexOutOfBoundsException here rather than EXFOR_Exception.
        if (exforString.charAt(0) == '(') {
            // found a heading
            for (int i = 1; i < exforString.length(); i++) {
                if (exforString.charAt(i) == ')') {
                    // Unlike the DECAY-DATA flag, the heading text is kept as is, with no format
                    // check; "()" gives an empty heading.
                    heading = exforString.substring(1, i);
                    if (i == exforString.length() - 1) {
                        // only a heading
                        throw new EXFOR_Exception(
                            "Bad DecayMon code : only a heading field", exforString);
                    }
                    // Without a ')', the heading stays null and the whole string is parsed as the
                    // common part.
                    toParse = exforString.substring(i + 1);
                    break; // out of heading parsing
                } // current char is ')'
            } // for each char
        } // heading exists (first char is '(')

        EXFOR_DecayCommon commonPart = EXFOR_DecayCommonParser.parse(dicProvider, toParse);
        return new EXFOR_DecayMon(exforString, heading, commonPart);
    }    
}
