/*
 * Immutable value holding one parsed history entry: the raw text, an optional history code and a
 * required date, with accept sending it to the visitor's history case.
 */
package janus.format.exfor.data.history;

import janus.data.dictionaries.codes.HistoryCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.Date;

public class EXFOR_History extends EXFOR_BIBAbstractCodedInformation {

	public EXFOR_History(String exforString, HistoryCode historyCode, Date date) {
		super(exforString);
		// The date is mandatory, but historyCode may be null when the entry carried no code
		// character.
		if (date == null)
			throw new NullPointerException("date");
		this.historyCode=historyCode;
		this.date = date;
	}

	public HistoryCode getHistoryCode() {
		return historyCode;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitHistory(this);
	}

	private HistoryCode historyCode;

	private Date date;
	
	public static final long serialVersionUID=5350643909130537284L;
}
