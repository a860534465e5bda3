/*
 * Wraps a non-null facility dictionary entry as a BIB code; getCode returns that entry's own code
 * string and accept routes to the visitor's facility case.
 */
package janus.format.exfor.data.institutes;

import janus.data.dictionaries.institutes.FacilityCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;

public class EXFOR_Facility extends EXFOR_BIBAbstractCode {

	public EXFOR_Facility(FacilityCode facilityCode) {
		// Rejecting null here lets getCode dereference facilityCode without a check.
		if (facilityCode==null)
			throw new IllegalArgumentException("facilityCode is null");
		this.facilityCode=facilityCode;
	}
	
	public FacilityCode getFacilityCode() {
		return facilityCode;
	}
	
	public String getCode() {
		return facilityCode.getFacilityCode();
	}
	
	public void accept(EXFOR_BIBAbstractCodeVisitor visitor) {
		visitor.visitCodeFacility(this);
	}

	private FacilityCode facilityCode;
	
	public static final long serialVersionUID=5350643909130537284L;
}
