/*
 * BIB code whose text is kept with an unknown marker: toString appends ":unknown" and visitors
 * receive it through visitCodeGenericUnknown.
 */
package janus.format.exfor.data;

public class EXFOR_BIBCodeUnknown extends EXFOR_BIBAbstractCode {
	
	public static final long serialVersionUID = 5350643909130537284L;

	private String code;
	private String keyword;
	
	public EXFOR_BIBCodeUnknown( String keyword, String codeText) {			
		// Same trimming rule as EXFOR_BIBCode: a trailing space is rejected and null text throws
		// NullPointerException.
		if ( codeText.endsWith(" "))
			throw new IllegalArgumentException("str not trimmed!");
		this.keyword = keyword;
		code = codeText;
	}
	
	public String getCode() {
		return code;
	}

	public String getKeyword() {
		return keyword;
	}

	public String toString() {
		return "<"+code+":unknown>";
	}

    public void accept( EXFOR_BIBAbstractCodeVisitor visitor) {
    	visitor.visitCodeGenericUnknown(this);
	} 
}
