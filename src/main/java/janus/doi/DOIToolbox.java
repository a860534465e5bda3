package janus.doi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DOIToolbox {

    /**
     * Perl-like regular expression for data object identifier (DOI).
     * The DOI is made of
     *   '10' -- directory indicator for digital objects
     *   '.' -- separator
     *   [0-9]{4} -- registrant code, exactly 4 decimal digits
     *   '/' -- separator
     *   '[^[:space]]+' -- any non-whitespace character, at least one
     * The expression is searchable, not fixed
     * The expression is non-capturing
     */
    private final static String doiRegex = "10\\.\\d{4}/\\S+";
    /**
     * One matcher is shared by all calls, so extractDoi is synchronized on the single instance to
     * keep each reset and find together.
     */
    private final static Matcher doiMatcher = Pattern.compile(doiRegex).matcher("");
    private final static DOIToolbox INSTANCE = new DOIToolbox();

    /**
     * Empty private constructor.
     */
    private DOIToolbox() {
        // empty
    }


    public static DOIToolbox getInstance() {
        return INSTANCE;
    }


    /**
     * Extracts a data object identifier (DOI) from reference,
     * if possible.
     * @param candidate the candidate for finding a DOI
     * @return the raw DOI extracted from the reference
     */
    public synchronized String extractDoi(final String candidate) {
        doiMatcher.reset(candidate);
        String doi;
        if (doiMatcher.find()) {
            doi = doiMatcher.group();
        } else {
            // No match gives the empty string, never null.
            return "";
        }
        // A DOI that ends a sentence picks up its period, and only one trailing period is dropped,
        // e.g. "10.1234/abc." gives "10.1234/abc".
        if (doi.endsWith(".")) {
            doi = doi.substring(0, doi.length()-1);
        }

        return doi;
    }


    public boolean isValid(String candidate) throws DOIException {
        String doi = extractDoi(candidate);
        return (doi.length() > 0);
    }

}
