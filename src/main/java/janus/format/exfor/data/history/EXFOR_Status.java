/*
 * Value object for a parsed status entry: a required status code plus either an accession and
 * subaccession number or a following status code, with accept sending it to the visitor's status
 * case.
 */
package janus.format.exfor.data.history;

import janus.data.dictionaries.codes.StatusCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

public class EXFOR_Status extends EXFOR_BIBAbstractCodedInformation {

	public EXFOR_Status(String exforString, StatusCode statusCode,
			String accessionNumber, Integer subaccessionNumber) {
		super(exforString);
		// Only statusCode is checked; the accession fields and nextStatus may be null.
		if (statusCode == null)
			throw new IllegalArgumentException("statusCode is null");
		this.statusCode=statusCode;
		this.accessionNumber=accessionNumber;
		this.subaccessionNumber=subaccessionNumber;
	}
	
	/**
	 * Delegates with null accession fields, so this form carries only the two status codes.
	 */
	public EXFOR_Status(String exforString, StatusCode statusCode, StatusCode nextStatus) {
		this(exforString, statusCode, null, null);
		this.nextStatus=nextStatus;
	}
	
	public StatusCode getStatusCode() {
		return statusCode;
	}
	
	public StatusCode getNextStatus() {
		return nextStatus;
	}
	
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitStatus(this);
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}
	
	public Integer getSubaccessionNumber() {
		return subaccessionNumber;
	}
	
	private StatusCode statusCode;
	private StatusCode nextStatus;

	private String accessionNumber;
	private Integer subaccessionNumber;
	
	public static final long serialVersionUID=5350643909130537284L;
}
