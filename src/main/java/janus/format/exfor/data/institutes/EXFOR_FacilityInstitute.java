/*
 * Pairs one facility with one institute for an entry written as facility,institute; getCode
 * rebuilds that comma-joined form from the two codes.
 */
package janus.format.exfor.data.institutes;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

public class EXFOR_FacilityInstitute extends EXFOR_BIBAbstractCodedInformation {

	public EXFOR_FacilityInstitute(String exforString, EXFOR_Facility facility,
			EXFOR_Institute institute) {
		super(exforString);
		this.facility=facility;
		this.institute=institute;
	}

	public EXFOR_Facility getFacility() {
		return facility;
	}
	
	public EXFOR_Institute getInstitute() {
		return institute;
	}
	
	/**
	 * Both fields must be non-null here, since the constructor does not check them.
	 */
	public String getCode() {
		return facility.getCode()+","+institute.getCode();
	}
	
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitFacilityInstitute(this);
	}

	private EXFOR_Facility facility;
	private EXFOR_Institute institute;
	
	public static final long serialVersionUID=5350643909130537284L;
	
}
