/*
 * Holds one parsed related reference: its dictionary code, accession and subaccession numbers,
 * author and nested reference, with the original string kept by the superclass. accept dispatches
 * to the visitor's visitRelatedReference method. When built by EXFOR_RelRefParser, accession and
 * subaccession are both null for an empty accession field, and author is null when its field is
 * blank.
 */
package janus.format.exfor.data.reference;

import janus.data.dictionaries.references.RelatedReferenceCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

public class EXFOR_RelatedReference extends EXFOR_BIBAbstractCodedInformation {
	public static final long serialVersionUID = 5350643909130537284L;

	private RelatedReferenceCode code;

	private String accessionNumber;

	private Integer subaccessionNumber;

	private String author;

	private EXFOR_AbstractReference reference;

	public EXFOR_RelatedReference(String exforString, RelatedReferenceCode code, String accessionNumber,
			Integer subAccessionNumber, String author, EXFOR_AbstractReference reference) {
		super(exforString);
		this.code = code;
		this.accessionNumber = accessionNumber;
		this.subaccessionNumber = subAccessionNumber;
		this.author = author;
		this.reference = reference;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitRelatedReference(this);
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public String getAuthor() {
		return author;
	}

	public RelatedReferenceCode getCode() {
		return code;
	}

	public EXFOR_AbstractReference getReference() {
		return reference;
	}

	public Integer getSubaccessionNumber() {
		return subaccessionNumber;
	}
}
