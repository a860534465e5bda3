package janus.format.exfor.data.decay;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;

/**
 * Static-only parser for the DECAY-DATA code, which may start with a flag like "(1.)".
 */
public class EXFOR_DecayDataParser {
    private EXFOR_DecayDataParser() {
        super();
    }
    
    /**
     * Parse a string exforString that follows "DECAY-DATA" in an entry.
     *
     * @param dicProvider the dic provider
     * @param exforString the string to parse
     * @return the EXFOR_DecayData parsed
     * @throws EXFOR_Exception the EXFOR exception on syntax errrors
     */
    public static EXFOR_DecayData parse(ArcDicProvider dicProvider, String exforString)
        throws EXFOR_Exception {
        String toParse = exforString;
        Integer flag = null;
        // An empty string throws StringIndexOutOfBoundsException here rather than EXFOR_Exception.
        if (exforString.charAt(0) == '(') {
            // found a flag
            for (int i = 1; i < exforString.length(); i++) {
                // Without a ')' the whole string, '(' included, goes to the common parser
                // unchanged.
                if (exforString.charAt(i) == ')') {
                    String flagStr = exforString.substring(1, i);
                    if (i == exforString.length() - 1) {
                        // only a flag
                        throw new EXFOR_Exception("Bad DecayData code : only a flag field",
                            exforString);
                    }
                    // The flag must look like "n.", e.g. "(3.)" gives flag 3.
                    if (!flagStr.endsWith(".")) {
                        throw new EXFOR_Exception("Bad DecayData flag : must end with '.'", flagStr);
                    }
                    try {
                        // Integer parsing also accepts a sign, e.g. "-1.".
                        flag = new Integer(flagStr.substring(0, flagStr.length() - 1));
                    } catch (NumberFormatException e) {
                        throw new EXFOR_Exception("Bad DecayData flag" +
                            ((e.getMessage() != null) ? ", " + e.getMessage() : ""), flagStr);
                    }
                    toParse = exforString.substring(i + 1);
                    break; // out of flag parsing
                } // current char is ')'
            } // for each char
        } // flag exists (first char is '(')

        EXFOR_DecayCommon commonPart = EXFOR_DecayCommonParser.parse(dicProvider, toParse);
        // Keeps the full text, flag included, as the EXFOR string.
        return new EXFOR_DecayData(exforString, flag, commonPart);
    }
    
}
