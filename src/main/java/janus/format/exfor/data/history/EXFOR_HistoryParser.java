/*
 * Parses a history entry, written as leading digits and then at most one code character, into an
 * EXFOR_History. parse counts the leading digits and hands them to parseDate, which tries fixed
 * date patterns in turn and rejects dates past a fixed limit. It then resolves any trailing
 * character through parseCode against the dictionary provider.
 */
package janus.format.exfor.data.history;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.HistoryCode;
import janus.format.exfor.EXFOR_Exception;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.brametro.tools.ThreadSafeSimpleDateFormat;

public class EXFOR_HistoryParser {

	public static EXFOR_History parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iCode=0;
		// Counts the leading ASCII digits, e.g. "19990312R" gives iCode 8 and codeLength 1, while
		// "990312" gives 6 and 0.
		for (iCode=0;(iCode<exforString.length())&&
			(exforString.charAt(iCode)>='0')&&
			(exforString.charAt(iCode)<='9');iCode++);
		// Only 6 or 8 leading digits are accepted, so a string that starts with a letter gives 0
		// and fails here.
		if ((iCode!=6)&&(iCode!=8))
			throw new EXFOR_Exception("Bad History (date length)", exforString);
		int codeLength=exforString.length()-iCode;
		
		// date is checked in parseDate
		Date date=parseDate(exforString.substring(0,iCode));
		
		HistoryCode history;
		switch (codeLength) {
			case 0 :
				// no code
				history=null;
				break;
			case 1 :
				// should be a code
				history=parseCode(dicProvider, exforString.substring(iCode));
				break;
			default :
				// more code than expected
				throw new EXFOR_Exception("Bad History (code length)", exforString);
		}		
		return new EXFOR_History(exforString, history, date);
	}
	
	private static ThreadSafeSimpleDateFormat DATEFORMAT_YYMMDD=new ThreadSafeSimpleDateFormat("yyMMdd");
	private static ThreadSafeSimpleDateFormat DATEFORMAT_YYYYMM=new ThreadSafeSimpleDateFormat("yyyyMM");
	private static ThreadSafeSimpleDateFormat DATEFORMAT_YYYYMMDD=new ThreadSafeSimpleDateFormat("yyyyMMdd");
	/**
	 * GregorianCalendar months are zero-based, so month 1 is February; any parsed date strictly
	 * after this instant is rejected below.
	 */
	private static Date LIMIT_DATE=new GregorianCalendar(2100,1,1).getTime();
	
	private static Date parseDate(String codedDate) throws EXFOR_Exception {
		ThreadSafeSimpleDateFormat dateFormat1;
		ThreadSafeSimpleDateFormat dateFormat2;
		// Six digits are tried first as yyMMdd and then, if that fails, as yyyyMM; eight digits
		// are tried only as yyyyMMdd.
		switch (codedDate.length()) {
			case 6:
				dateFormat1=DATEFORMAT_YYMMDD;
				dateFormat2=DATEFORMAT_YYYYMM;
				break;
			case 8:
				dateFormat1=DATEFORMAT_YYYYMMDD;
				dateFormat2=null;
				break;
			default:
				throw new EXFOR_Exception("Bad History date (length)", codedDate);
		}
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over, which is
		// what reaches the fallback: "200012" fails as yyMMdd because month 00 is invalid, then
		// parses as yyyyMM to December 2000.
		dateFormat1.setLenient(false);
		if (dateFormat2!=null) dateFormat2.setLenient(false);
		Date result;
		try {
			result=dateFormat1.parse(codedDate);
		} catch (ParseException e1) {
			if (dateFormat2==null)
				throw new EXFOR_Exception(
					"Bad History date"+
					(e1.getMessage()==null ? "" : " ("+e1.getMessage()+")"), 
					codedDate
				);
			try {
				result=dateFormat2.parse(codedDate);
			} catch (ParseException e2) {
				throw new EXFOR_Exception(
					"Bad History date"+
					(e2.getMessage()==null ? "" : " ("+e2.getMessage()+")"), 
					codedDate
				);
			}
		}
		if (result.after(LIMIT_DATE))
			throw new EXFOR_Exception(
				"Bad History date"+
				" (>"+DATEFORMAT_YYYYMM.format(LIMIT_DATE)+")", 
				codedDate
			);
		return result;
	}	
	public static HistoryCode parseCode(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if (dicProvider.getHistoryCodes().containsKey(codeStr))
			return dicProvider.getHistoryCodes().getHistoryCode(codeStr);
		else
			throw new EXFOR_Exception("Unknown History code", codeStr);
	}
}
