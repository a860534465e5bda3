/*
 * Identifies an EXFOR subentry by accession and subaccession number, which are both null until
 * set, and prints them as "subentry=ACC.NNN".
 */
package janus.format.exfor;

import janus.format.FormatRefs;
import janus.format.FormatRefsVisitor;

import org.brametro.tools.StringToolbox;

public class EXFOR_Refs extends FormatRefs {

public void accept(FormatRefsVisitor visitor) {
	visitor.visitEXFOR(this);
}

public Object clone() {
	EXFOR_Refs result = new EXFOR_Refs();
	result.accessionNumber = accessionNumber == null ? null : new String(accessionNumber);
	// Both fields are copied, so later setter calls on the context's shared refs leave the clone
	// unchanged.
	result.subaccessionNumber = subaccessionNumber == null ? null : new Integer(subaccessionNumber.intValue());
	return result;
}

public String toString() {
	// The subaccession is left-padded with zeros to three characters, e.g. 7 gives
	// "subentry=12345.007"; an unset field prints as "null".
	return "subentry="
		+ String.valueOf(accessionNumber) + "."
		+ StringToolbox.rightJustisfy(String.valueOf(subaccessionNumber), 3, '0');
}

public String getAccessionNumber() {
	return accessionNumber;
}
public void setAccessionNumber(String accessionNumber) {
	this.accessionNumber = accessionNumber;
}
private String accessionNumber = null;

public Integer getSubaccessionNumber() {
	return subaccessionNumber;
}
public void setSubaccessionNumber(int subaccessionNumber) {
	this.subaccessionNumber = new Integer(subaccessionNumber);
}
private Integer subaccessionNumber = null;

}
