/*
 * Plain BIB code holding its raw text and the keyword it appeared under; visitors receive it
 * through visitCodeGeneric.
 */
package janus.format.exfor.data;

public class EXFOR_BIBCode extends EXFOR_BIBAbstractCode {
	
	public static final long serialVersionUID = 5350643909130537284L;

	private String code, keyword;

	public EXFOR_BIBCode( String keyword, String codeText) {			
		// Callers must trim first: text ending in a space is rejected, and null text fails here
		// with NullPointerException.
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
		return "<"+code+">";
	}

	public void accept( EXFOR_BIBAbstractCodeVisitor visitor) {
		visitor.visitCodeGeneric(this);
	}

}
