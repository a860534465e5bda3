package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;

import org.brametro.tools.StringToolbox;

/**
 * Static utilities to parse EXFOR data monitor references.
 */
public class EXFOR_MonitRefParser {
    
    // Private constructor: this is a static utility class
    private EXFOR_MonitRefParser() {
    }

    /**
     * Parse a monitor reference (*MON for instance).
     */
    public static EXFOR_MonitorReference parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
        String errorMessageProlog = "Bad Monitor Reference coding";
        String[] parts = StringToolbox.split(exforString, ',', true);
        // Accepts 4 to 8 fields: accession (with optional heading), author, and at least two
        // fields that are passed to the reference parser.
        if (parts.length <= 3 || parts.length > 8) {
            // Must have at least 3 separators
            // Must not have more than 7 separators
            throw new EXFOR_Exception(errorMessageProlog, exforString);
        }
        
        String heading = null;
        String firstField = parts[0];
        if (firstField.startsWith("(")) {
            // Starts with a heading
            int closingParenIndex = firstField.indexOf(')', 1);
            if (closingParenIndex <= 0)
                throw new EXFOR_Exception("Missing heading closing parenthesis");
            heading = firstField.substring(1, closingParenIndex);
        }
        String accessionNumber = null;
        Integer subaccessionNumber = null;
        if (firstField.length() > 0) {
            // "Accession Number"+"Subaccession Number"
            String accSubacc = firstField;
            if (heading != null) {
                // Heading is present: it is followed by an accession number immediately
                accSubacc = firstField.substring(heading.length() + 2);
            }
            // Eight characters are 5 for the entry and 3 for the subaccession, so "12345001" gives
            // "12345" and 1. An empty field leaves both null.
            if (accSubacc.length() == 8) {
                // Accession and subaccession are present
                accessionNumber = accSubacc.substring(0, 5);
                subaccessionNumber = new Integer(Integer.parseInt(accSubacc.substring(5)));
                // Entry number (5 characters):
                // the first character is taken from the centre identification
                // and the next four are decimal digits
                char centerIdentification = accessionNumber.charAt(0);
                if (((centerIdentification < '0') || (centerIdentification > '9')) &&
                    ((centerIdentification < 'A') || (centerIdentification > 'Z'))) {
                    throw new EXFOR_Exception(
                            "Accession number should start with a digit or an uppercase letter",
                            "Starts with " + centerIdentification);
                }
                // The four digits after the centre character are read as a number. 0000 and 9999
                // are rejected.
                int centerAssignedEntryNumber = 0;
                for (int i = 0; i < 4; i++) {
                    char ch = accessionNumber.charAt(i + 1);
                    if ((ch < '0') || (ch > '9')) {
                        throw new EXFOR_Exception("Bad accession number", "Contains " + ch);
                    }
                    centerAssignedEntryNumber *= 10;
                    centerAssignedEntryNumber += (ch - '0');
                }
                if ((centerAssignedEntryNumber == 0) || (centerAssignedEntryNumber == 9999)) {
                    throw new EXFOR_Exception("Bad accession number", accessionNumber);
                }
            } else if (accSubacc.length() != 0) {
                // If neither accession nor subaccession are seen, we accept nothing.
                // Any other length is an error
                throw new EXFOR_Exception("Subaccession number length should be 8", "Length: " + accSubacc.length());
            }
        }
        // An empty author field becomes null. A trailing '+' marks further authors and is
        // stripped, so "ABC+" gives "ABC" and true.
        String author = (parts[1].length() > 0) ? parts[1] : null;
        boolean coAuthored = (author != null) ? author.endsWith("+") : false;
        if (coAuthored)
            author = author.substring(0, author.length() - 1);

        // The remaining fields are rejoined with commas, so the reference parser sees their
        // original text.
        String referenceStr = StringToolbox.join(",", parts, 2, parts.length);
        EXFOR_AbstractReference reference;
        try {
            // Failures are rewrapped so the message names the monitor reference and the failing
            // substring.
            reference = EXFOR_ReferenceParser.parseSimple(dicProvider, referenceStr);
        } catch (EXFOR_Exception e) {
            // Chain errors
            throw new EXFOR_Exception(errorMessageProlog, referenceStr, e);
        }
        
        return new EXFOR_MonitorReference(exforString, heading, accessionNumber, subaccessionNumber, author, coAuthored, reference);
    }
}
