/*
 * Splits a status entry on commas into at most two parts and resolves the first part as a status
 * code from the dictionary. The meaning of the second part depends on the first code's
 * subaccession flag. With no flag it is another status code. With flag R it is read as five
 * characters followed by an integer, and it falls back to a status code when that number does not
 * parse.
 */
package janus.format.exfor.data.history;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.StatusCode;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;

import org.brametro.tools.StringToolbox;

public class EXFOR_StatusParser {

	public static EXFOR_BIBAbstractCodedInformation parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception{
		EXFOR_Status result=null;
		String[] codes=StringToolbox.split(exforString, ',', false);
		if (codes.length > 2)
			throw new EXFOR_Exception("Status code with too many codes ("+codes.length+")", exforString);
		for (int i=0;i<codes.length;i++) codes[i]=StringToolbox.trimRight(codes[i]);
		StatusCode status=null;		
		StatusCode nextStatus=null;	
		String accessionNumber=null;
		Integer subaccessionNumber=null;
		// codes[0] is resolved unconditionally, so an unknown first code raises EXFOR_Exception.
		status=parseCode(dicProvider, codes[0]);
		String subAccessionNumberFlag=status.getSubaccessionNumberFlag();
		if ((subAccessionNumberFlag==null)||(subAccessionNumberFlag.trim().length()<=0)) {
			// no subaccession number
			if (codes.length==2)
				nextStatus=parseCode(dicProvider, codes[1]);
		} else {
			// subaccession number
			if (subAccessionNumberFlag.equals("R")&&(codes.length>1)&&(codes[1].length() >= 5)) {
				// subaccession number is in second part of code
				try {
					accessionNumber=codes[1].substring(0,5);
					subaccessionNumber=new Integer(Integer.parseInt(codes[1].substring(5)));
				} catch (NumberFormatException e) {
					nextStatus=parseCode(dicProvider, codes[1]);
				}
			}
		}
		if (nextStatus!=null) {
			result=new EXFOR_Status(exforString, status, nextStatus);
		} else {
			result=new EXFOR_Status(exforString, status, accessionNumber, subaccessionNumber);
		}
		return result;
	}
	
	public static StatusCode parseCode(ArcDicProvider dicProvider, String codeStr) throws EXFOR_Exception {
		if (dicProvider.getStatusCodes().containsKey(codeStr))
			return dicProvider.getStatusCodes().getStatusCode(codeStr);
		else
			throw new EXFOR_Exception("Unknown Status code", codeStr);
	}
}
