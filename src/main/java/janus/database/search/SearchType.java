/*
 * Defines a closed set of five search kinds as shared constants. Each constant carries an integer
 * code, and that code selects its display name, its lowercase code string and its visitor
 * callback. Callers act per kind by passing a SearchTypeVisitor to accept, which calls exactly one
 * visit method or throws.
 */
package janus.database.search;

import java.io.Serializable;

public class SearchType implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

    
    // TODO : corriger en trouvant une solution moins laide ...
   	protected static final int CODE_RESONANCES = 2;
   	protected static final int CODE_DECAYLINES = 3;
	protected static final int CODE_ENDF       = 6;
	protected static final int CODE_EXFOR      = 8;
	protected static final int CODE_CINDA      = 9;

	/**
	 * Only the five constants below use the private constructor. Deserialization, however, builds
	 * a new object holding the stored code, so equals and hashCode compare this value rather than
	 * identity.
	 */
	private int code;

	public static final SearchType RESONANCES = new SearchType(CODE_RESONANCES);
	public static final SearchType DECAYLINES = new SearchType(CODE_DECAYLINES);
	public static final SearchType ENDF       = new SearchType(CODE_ENDF);
	public static final SearchType EXFOR      = new SearchType(CODE_EXFOR);
	public static final SearchType CINDA      = new SearchType(CODE_CINDA);

	/**
	 * Holds each constant once. Adding a kind means extending this array and the switches in
	 * accept, getCodeString and getName; otherwise accept throws for it.
	 */
	public static final SearchType availables[] = {
		RESONANCES, DECAYLINES, ENDF, EXFOR, CINDA
	};

	private SearchType(int code) {
		this.code = code;
	}

	public void accept(SearchTypeVisitor visitor) {
		switch(this.code) {
			case CODE_RESONANCES:
				visitor.visitResonances();
				break;
			case CODE_DECAYLINES:
				visitor.visitDecayLines();
				break;
			case CODE_ENDF:
				visitor.visitENDF();
				break;
			case CODE_EXFOR:
				visitor.visitEXFOR();
				break;
			case CODE_CINDA:
				visitor.visitCINDA();
				break;
			default:
				// Reached only when code matches none of the five constants, for example in a
				// deserialized object with a foreign code.
				throw new RuntimeException("Unexpected SearchType : " + this.code);
		}
	}

	/** 
	 * Ceci n'est pas necessaire car on connait tous les objets de ce type.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof SearchType)) return false;

		// un objet est toujours egal a lui meme...
		if (o == this) return true;

		// ... sinon on compare
		SearchType other = (SearchType)o;
		return other.code == this.code;
	}

	public String getCodeString() {
		switch(code) {
			case CODE_RESONANCES  : return "resonances";
			case CODE_DECAYLINES  : return "decay";
			case CODE_ENDF        : return "endf";
			case CODE_EXFOR       : return "exfor";
			case CODE_CINDA       : return "cinda";
		} 
		// An unknown code falls back to a generated string: code 7 gives "code7".
		return "code"+code;
	}

	public String getName() {
		switch(code) {
			case CODE_RESONANCES  : return "Resonances";
			case CODE_DECAYLINES  : return "Decay lines";
			case CODE_ENDF        : return "ENDF";
			case CODE_EXFOR       : return "EXFOR";
			case CODE_CINDA       : return "CINDA";
		} 
		return "code=["+code+"]";
	}

	/** 
	 * hashCode est redefini car equals est redefini.
	 */
	public int hashCode() {
		return code;
	}

	public String toString() { return getName(); }

}
