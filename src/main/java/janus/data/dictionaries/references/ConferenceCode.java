/*
 * Wraps one dictionary entry as a conference code, with the key as the code and field positions 0
 * to 3 holding the expansion, area/country, organisation code and a further code. compareTo splits
 * each key into its leading year digits and the location text after them. It orders later years
 * first and then orders locations alphabetically.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import org.apache.log4j.Logger;

public class ConferenceCode extends ArcDicEntryAdapter implements Comparable {
    public static final long serialVersionUID = 5350643909130537284L;

    private static final Logger logger = Logger.getLogger(ConferenceCode.class);
    
    public ConferenceCode(ArcDicEntry entry) {
        super(entry);
    }

    public String getConferenceCode() {
        return entry.getKey();
    }

    public String getExpansion() {
        return entry.getFieldString(0);
    }

    public String getAreaCountry() {
        return entry.getFieldString(1);
    }

    public String getOrgCode() {
        return entry.getFieldString(2);
    }

    public String getCindaCode() {
        return entry.getFieldString(3);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public String getListString() {
        return new StringBuffer().append("(").append(getConferenceCode()).append(") ").append(getExpansion()).toString();
    }

    public String getListTooltip() {
        return null;
    }

    public String getTableString() {
        return getConferenceCode();
    }

    public String getTableTooltip() {
        return getExpansion();
    }

    // The leading digits of the code hold the year (two or four digits).
    private int extractYear() {
        String code = getConferenceCode();
        int i = 0;
        while (i < code.length() && Character.isDigit(code.charAt(i))) i++;
        // Only the digit prefix is parsed; with no leading digits the year stays -1 and the
        // default branch below logs the code.
        int year = i == 0 ? -1 : Integer.parseInt(code.substring(0,i));
        switch (i) {
            // Two digits are taken as the 1900s, so 85XYZ gives year 1985.
            case 2: return year+1900;
            case 4: return year;
            // Any other digit count, such as none or three, is logged as malformed, and -1 makes
            // such codes compare as year -1.
            default:
                logger.error(new StringBuffer().append("Malformed conference code [").append(code).append("]").toString());
                return -1;
        }
    }
    
    // The part of the code after the leading year digits.
    private String extractLocation() {
        String code = getConferenceCode();
        int i = 0;
        while (i < code.length() && Character.isDigit(code.charAt(i))) i++;
        return code.substring(i);
    }
    
    public int compareTo(Object o) {
        // Any argument that is not a ConferenceCode makes this code rank before it.
        if (!(o instanceof ConferenceCode))
            return -1;
        ConferenceCode other = (ConferenceCode)o;
        int thisYear = extractYear();
        int otherYear = other.extractYear();
        // The subtraction is reversed so that later years come first: this year 1990 against 1985
        // gives -5, so this code sorts ahead.
        if (thisYear != otherYear)
            return otherYear-thisYear;
        String thisLocation = extractLocation();
        String otherLocation = other.extractLocation();
        // For equal years the locations decide, case-sensitively: 85ABC and 1985ABD both give
        // 1985, and ABC sorts before ABD.
        return thisLocation.compareTo(otherLocation);
    }
}
