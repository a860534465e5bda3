/*
 * Holds a year and an optional month for a CINDA reference, built from four- or six-character text
 * or from a legacy integer, and written back as yyyy or yyyymm. Both parsers store a missing month
 * as null, never 0, so callers test getMonth() for null.
 */
package janus.format.cinda.data.reference;

import janus.format.cinda.CINDA_Exception;

import java.io.Serializable;

import org.brametro.tools.StringToolbox;

public class CINDA_ReferenceDate implements Serializable {
    ///////////////////////////////////////////////////////////////////
    // class constants
    ///////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = 5350643909130537284L;

    ///////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////
    private int year;
    /**
     * Null means year only; when it comes from parseDate it is otherwise 1 to 12.
     */
    private Integer month;

    ///////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////
    public CINDA_ReferenceDate(int year, Integer month) {
        this.year = year;
        this.month = month;
    }

    /**
     * "1985" gives 1985 with no month, "198503" gives 1985 and 3, and "198500" gives no month. Any
     * other length, or a month that is negative or above 12, throws CINDA_Exception; non-digit
     * text throws NumberFormatException from Integer.parseInt.
     */
    public static CINDA_ReferenceDate parseDate(String codedDate) throws CINDA_Exception {
        int month = 0;
        switch(codedDate.length()) {
            case 4:
                break;
            case 6:
                month = Integer.parseInt(codedDate.substring(4, 6));
                break;
            default:
                throw new CINDA_Exception("Bad reference date", codedDate);
        }
        int year = Integer.parseInt(codedDate.substring(0, 4));
        if (month < 0 || month > 12)
            throw new CINDA_Exception("Bad reference date month", month);
        return new CINDA_ReferenceDate(year, month == 0 ? null : new Integer(month));
    }

    /**
     * Numbers up to 9999 are a bare year. Larger ones are read as yyyymm, so 198503 splits into
     * 1985 and 3, and a month of 0 or 99 is stored as no month.
     */
    public static CINDA_ReferenceDate parseDateLegacy(int codedDate) throws CINDA_Exception {
        int year = codedDate;
        int month = 0;
        if (year > 9999) {
            year = year / 100;
            month = codedDate - 100 * year;
        }
        return new CINDA_ReferenceDate(year, (month == 0 || month == 99) ? null : new Integer(month));
    }

    // getters, etc...
    public Integer getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Zero-pads the month to two digits, so 1985 with month 3 gives 198503, the form parseDate
     * reads back.
     */
    public String getCINDAString() {
        if (month == null)
            return Integer.toString(year);
        else
            return new StringBuffer().append(Integer.toString(year)).append(month.intValue() > 9 ? "" : "0").append(month.toString()).toString();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Display form with a slash, for example 1985/03, or just the year.
        StringBuffer sb = new StringBuffer(10);
        sb.append(year);
        if (month != null) {
            sb.append("/");
            sb.append(StringToolbox.rightJustisfy(String.valueOf(month), 2, '0'));
        }
        return sb.toString();
    }
}
