/*
 * Identifies a supported data format by a short code string. Subclasses give the matching Format,
 * the short description, whether the format needs evaluation, and visitor dispatch. The constants
 * hold the codes that subclasses pass in.
 */
package janus.format;

public abstract class FormatId {

	protected static final String ENDF_CODE = "ENDF";
	protected static final String GENDF_CODE = "GENDF";
	protected static final String NUBASE_CODE = "NUBASE";
	protected static final String INTER_CODE = "INTER";
	protected static final String EXFOR_CODE = "EXFOR";
	protected static final String CINDA_CODE = "CINDA";
	protected static final String ERRORR_CODE = "ERRORR";
	protected static final String BOXER_CODE = "BOXER";

	private String code;

	protected FormatId(String code) {
		this.code = code;
	}

	public abstract Format getFormat();

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof FormatId == false) {
			return false;
		}

		FormatId oId = (FormatId)o;
		// Equality and hash depend only on the code, so instances with equal codes compare equal
		// whatever their subclass, and they behave as the same key in hash maps.
		return (oId.code.equals(code));
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	public abstract void accept(FormatIdVisitor v);

	public String code() {
		return code;
	}

	public abstract boolean needEvaluation();
	
	public abstract String getShortDescription();

	@Override
	public String toString() {
		return "FormatId[" + code + "]";
	}
}
