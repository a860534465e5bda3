/*
 * Wraps a non-null institute dictionary entry as a BIB code, exposing its code string through
 * getCode and routing accept to the visitor's institute case; EXFOR_FacilityParser also builds one
 * for the institute half of a facility pair.
 */
package janus.format.exfor.data.institutes;

import janus.data.dictionaries.institutes.InstituteCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;

public class EXFOR_Institute extends EXFOR_BIBAbstractCode {

	public EXFOR_Institute(InstituteCode instituteCode) {
		if (instituteCode==null)
			throw new IllegalArgumentException("instituteCode is null");
		this.instituteCode=instituteCode;
	}
	
	public InstituteCode getInstituteCode() {
		return instituteCode;
	}

	public String getCode() {
		return instituteCode.getInstituteCode();
	}
	
	public void accept(EXFOR_BIBAbstractCodeVisitor visitor) {
		visitor.visitCodeInstitute(this);
	}
	
	private InstituteCode instituteCode;
	
	public static final long serialVersionUID=5350643909130537284L;
	
}
