/*
 * One BIB information line: its coded part, which may be the shared EMPTY instance, paired with a
 * list of free text.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.List;

public class EXFOR_BIBInformationLine implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_BIBAbstractCodedInformation codedInformation;
	private List freeText;
	
	public EXFOR_BIBInformationLine( EXFOR_BIBAbstractCodedInformation codes, List freeText) {
		// Both parts are required: a line without codes uses
		// EXFOR_BIBAbstractCodedInformation.EMPTY, and a line without text passes an empty list.
		if ( codes == null)
			throw new IllegalArgumentException("codes is null");
		if ( freeText == null)
			throw new IllegalArgumentException("freeText is null");
		this.codedInformation = codes;
		this.freeText = freeText;
	}
	
	public EXFOR_BIBAbstractCodedInformation getCodedInformation() {
		return codedInformation;
	}
	
	public List getFreeText() {
		return freeText;
	}
	
	/**
	 * Prints as coded part, comma, free-text list, e.g. "null,[]" for an EMPTY line with no text,
	 * since EMPTY's toString returns null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( codedInformation);
		sb.append( ",");
		sb.append( freeText);
		return sb.toString();
	}
	
}
