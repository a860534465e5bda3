/*
 * Holds a reference date as a year with an optional month and day, and builds it from an EXFOR
 * coded date through parseDate. parseDate drops trailing "00" pairs. It then reads the remaining
 * 2, 4, 6 or 8 digits in every layout they could have, and picks one by checking which year
 * reading lies in range. A non-lenient calendar finally rejects days that do not exist and years
 * outside 1930 to 2100. The three output methods print or pack the same fields, leaving out a
 * missing day or month.
 */
package janus.format.exfor.data.reference;

import janus.format.exfor.EXFOR_Exception;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

import org.brametro.tools.StringToolbox;

/**
 * An EXFOR reference date, coded as one of:
 * YY, YYYY or YYMM, YYYYMM or YYMMDD, YYYYMMDD.
 * Trailing pairs of zeros are ignored.
 */
public class EXFOR_ReferenceDate implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

    /**
     * A two-digit year above MIN_YY means 19YY and anything else means 20YY. Four-digit years must
     * lie in MIN_YYYY..MAX_YYYY to count as YYYY.
     */
    private static final int MIN_YY = 30;
    private static final int MIN_YYYY = 1930;
    private static final int MAX_YYYY = 2100;
    
    private int year;
    /**
     * month and day are null when the coded date did not give them; parseDate never stores 0 here.
     */
    private Integer month;
    private Integer day;
    
    /**
     * Stores the values without checking them; only parseDate enforces the ranges.
     */
    public EXFOR_ReferenceDate(int year, Integer month, Integer day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
    
    /**
     * Parse an EXFOR reference date. For invalid input, an exception is thrown (no null there) 
     */
    public static EXFOR_ReferenceDate parseDate(String codedDate) throws EXFOR_Exception {
        int yy = 0;
        int yyyy = 0;
        int mm1 = 0;
        int dd1 = 0;
        int mm2 = 0;
        int dd2 = 0;
        
        // Empty date
        if (codedDate.length() <= 0) {
            // Checked before the zero stripping, which would otherwise turn "" into the same error
            // as "0000".
            throw new EXFOR_Exception("Bad data (empty)", codedDate);
        }
        
        // "00", "2000" and "200000" all stand for the year 2000
        if ("00".equals(codedDate) || "2000".equals(codedDate) || "200000".equals(codedDate)) {
            // These must be caught before stripping. "2000" would shrink to "20" and read as 2020,
            // and "00" would shrink to "" and be rejected.
            return new EXFOR_ReferenceDate(2000, null, null);
        }
        
        // For simplicity, remove trailing pairs of zeros
        while (codedDate.endsWith("00")) {
            // While trailing zeros exist,
            // Strip them
            codedDate = codedDate.substring(0, codedDate.length() - 2);
        }
        // "0000": becomes ""
        if (codedDate.length() <= 0) {
            throw new EXFOR_Exception("Bad date (only zeros)", codedDate);
        }
        
        // Every possible reading is parsed up front, and the checks below pick one. Non-digit
        // characters make parseInt throw NumberFormatException, not EXFOR_Exception.
        switch(codedDate.length()) {
            case 8:
                // "YYYYMMDD"
                yyyy = Integer.parseInt(codedDate.substring(0,4));
                mm1 = Integer.parseInt(codedDate.substring(4,6));
                dd1 = Integer.parseInt(codedDate.substring(6,8));
                break;
            case 6:
                // Could be YYMMDD, or YYYYMM
                yy = Integer.parseInt(codedDate.substring(0,2));
                mm1 = Integer.parseInt(codedDate.substring(2,4));
                dd1 = Integer.parseInt(codedDate.substring(4,6));
                yyyy = Integer.parseInt(codedDate.substring(0,4));
                mm2 = Integer.parseInt(codedDate.substring(4,6));
                break;
            case 4:
                // Could be YYYY, or YYMM
                yy = Integer.parseInt(codedDate.substring(0,2));
                mm1 = Integer.parseInt(codedDate.substring(2,4));
                yyyy = Integer.parseInt(codedDate.substring(0,4));
                break;
            case 2:
                // A "YY" value
                yy = Integer.parseInt(codedDate);
                break;
            default:
                throw new EXFOR_Exception("Bad date (length)", codedDate);
        }
        
        int year = 0, month = 0, day = 0;
        
        if (codedDate.length() == 2) {
            // YY?
            
            boolean yyValid = (yy > MIN_YY);
            
            // Example: "31" gives 1931, while "30" and "05" give 2030 and 2005.
            if (yyValid) {
                year = 1900 + yy;
            } else {
                year = 2000 + yy;
            }
        }
        
        if (codedDate.length() == 4) {
            // YYYY or YYMM?
            
            boolean yyyyValid = ((yyyy >= MIN_YYYY) && (yyyy <= MAX_YYYY));
            boolean yyValid = (yy > MIN_YY);
            boolean mm1Valid = ((mm1 >= 1) && (mm1 <= 12));
            
            // Example: "1985" has yyyy in range and yy=19 not above 30, so it is read as the year
            // 1985; "8503" reads as YYMM, March 1985.
            if (yyyyValid && !yyValid) {
                // Looks like a YYYY date (irrespective of the month being correct or not)
                year = yyyy;
            } else if (!yyyyValid && yyValid) {
                // Looks like a YYMM date (MM must be valid)
                if (!mm1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
                }
                year = 1900 + yy;
                month = mm1;
            } else if (yyyyValid && yyValid) {
                throw new EXFOR_Exception("Bad date (year is ambiguous)", codedDate);
            } else {
                // Neither: a YYMM date in the 2000s (MM must be valid)
                if (!mm1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
                }
                year = 2000 + yy;
                month = mm1;
            }
        }
        
        if (codedDate.length() == 6) {
            // YYYYMM or YYMMDD?
            
            boolean yyyyValid = ((yyyy >= MIN_YYYY) && (yyyy <= MAX_YYYY));
            boolean yyValid = (yy > MIN_YY);
            boolean mm1Valid = ((mm1 >= 1) && (mm1 <= 12));
            boolean mm2Valid = ((mm2 >= 1) && (mm2 <= 12));
            boolean dd1Valid = ((dd1 >= 1) && (dd1 <= 31));
            
            // Example: "19850312" stripped to "198503"? No, it stays 8 digits. But "19850300"
            // becomes "198503" and reads as YYYYMM (March 1985), while "850312" reads as 12 March
            // 1985.
            if (yyyyValid && !yyValid) {
                // Is YYYYMM (month is the last 2 digits)
                if (!mm2Valid) {
                    throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
                }
                year = yyyy;
                month = mm2;
            } else if (!yyyyValid && yyValid) {
                // Is YYMMDD
                if (!mm1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
                }
                if (!dd1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid day)", codedDate);
                }
                year = 1900 + yy;
                month = mm1;
                day = dd1;
            } else if (yyyyValid && yyValid) {
                throw new EXFOR_Exception("Bad date (year is ambiguous)", codedDate);
            } else {
                // Neither: a YYMMDD date in the 2000s (MM and DD must be valid)
                if (!mm1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
                }
                if (!dd1Valid) {
                    throw new EXFOR_Exception("Bad date (invalid day)", codedDate);
                }
                year = 2000 + yy;
                month = mm1;
                day = dd1;
            }
        }
        
        // Only the month and day are range-checked here; the year is checked against the calendar
        // bounds below.
        if (codedDate.length() == 8) {
            // YYYYMMDD
            
            year = yyyy;

            boolean mm1Valid = ((mm1 >= 1) && (mm1 <= 12));
            if (!mm1Valid) {
                throw new EXFOR_Exception("Bad date (invalid month)", codedDate);
            }
            month = mm1;

            boolean dd1Valid = ((dd1 >= 1) && (dd1 <= 31));
            if (!dd1Valid) {
                throw new EXFOR_Exception("Bad date (invalid day)", codedDate);
            }
            day = dd1;
        }
        
        // A zero month or day means unknown: use 1 for the calendar check,
        // which rejects non-existing days of the month
        int virtualMonth = ((month == 0) ? 1 : month);
        // An unknown month or day becomes 1 only for the calendar check; the stored value stays 0
        // and becomes null on return.
        int virtualDay = ((day == 0) ? 1 : day);
        GregorianCalendar cal = new GregorianCalendar();
        // Non-lenient mode plus clear() makes getTime throw IllegalArgumentException for dates
        // such as 31 April instead of rolling over.
        cal.setLenient(false);
        cal.clear();
        cal.set(year, virtualMonth - 1, virtualDay);
        try {
            Date parsedDate = cal.getTime();
            // Month index 1 is February, so the upper bound is 1 February 2100; the lower bound is
            // 1 January 1930.
            if (parsedDate.after(new GregorianCalendar(MAX_YYYY, 1, 1).getTime())) {
                throw new EXFOR_Exception("Bad date (>" + MAX_YYYY + ")", codedDate);
            }
            if (parsedDate.before(new GregorianCalendar(MIN_YYYY, 0, 1).getTime())) {
                throw new EXFOR_Exception("Bad date (<" + MIN_YYYY + ")", codedDate);
            }
        } catch (IllegalArgumentException e) {
            // Wrong date
            throw new EXFOR_Exception("Bad date (invalid)", codedDate);
        }

        // Zero month or day become null, which keeps them out of the output methods.
        return new EXFOR_ReferenceDate(year, (month == 0) ? null : new Integer(month), (day == 0) ? null : new Integer(day));
    }
    

    public Integer getDay() {
        return day;
    }
    
    public Integer getMonth() {
        return month;
    }
    
    public int getYear() {
        return year;
    }
    
    /**
     * Prints as YYYY then MM and DD zero-padded, e.g. 1985,3,12 gives "19850312". The day is
     * printed only when a month is present.
     */
    public String getFormatString() {
        StringBuffer sb = new StringBuffer(10);
        sb.append(year);
        if (month != null) {
            sb.append(StringToolbox.rightJustisfy(String.valueOf(month), 2, '0'));
            if (day != null) {
                sb.append(StringToolbox.rightJustisfy(String.valueOf(day), 2, '0'));
            }
        }
        return sb.toString();
    }

    /**
     * Same fields as getFormatString with '/' between them, e.g. "1985/03/12".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(10);
        sb.append(year);
        if (month != null) {
            sb.append("/");
            sb.append(StringToolbox.rightJustisfy(String.valueOf(month), 2, '0'));
            if (day != null) {
                sb.append("/");
                sb.append(StringToolbox.rightJustisfy(String.valueOf(day), 2, '0'));
            }
        }
        return sb.toString();
    }

    /**
     * Packs as YYYYMMDD with missing parts as 0, e.g. 19850312, or 19850000 for a bare year, so a
     * year-only date sorts before any dated one in that year.
     */
    public int toIntValue() {
        int result = year * 100 * 100;
        if (month != null) {
            result += month.intValue() * 100;
        }
        if (day != null) {
            result += day.intValue();
        }
        return result;
    }
}
