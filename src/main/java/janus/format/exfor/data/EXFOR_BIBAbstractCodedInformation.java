/*
 * Base for the parsed coded part of a BIB information line, keeping the raw EXFOR text it was
 * built from. Non-empty instances need non-blank text, while the shared EMPTY instance stands for
 * a line with no coded part and reports itself through isEmpty and visitEmpty.
 */
package janus.format.exfor.data;

import java.io.Serializable;

public abstract class EXFOR_BIBAbstractCodedInformation implements Serializable {

	public static class Empty extends EXFOR_BIBAbstractCodedInformation {
		public static final long serialVersionUID = 5350643909130537284L;
		public boolean isEmpty() { return true; }
        public void accept( EXFOR_BIBAbstractCodedInformationVisitor visitor) {
    		visitor.visitEmpty();
    	}
	}
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Shared singleton, so callers test emptiness with isEmpty.
	 */
	public static final EXFOR_BIBAbstractCodedInformation EMPTY = new EXFOR_BIBAbstractCodedInformation.Empty(); 

	private String exforString;
	
	protected EXFOR_BIBAbstractCodedInformation() {}
    
    public EXFOR_BIBAbstractCodedInformation(String exforString) {
    	// Whitespace-only text counts as blank, e.g. "   " trims to length 0 and is rejected.
    	if ( exforString == null || exforString.trim().length() <= 0)
    		throw new IllegalArgumentException("Empty codes");
    	this.exforString = exforString;
    }

    public boolean isEmpty() {
    	return false;
    }

    public boolean isNotParsed() {
    	return false;
    }
    
    public final String getExforString() {
    	// EMPTY returns null here and from toString, since it is built through the no-argument
    	// constructor and never gets text.
    	return isEmpty() ? null : this.exforString;
    }

    public abstract void accept( EXFOR_BIBAbstractCodedInformationVisitor visitor);
    
    public String toString() {
    	return exforString;
    }
    
}
