/*
 * Base for single BIB codes; subclasses supply the code text and route themselves to the matching
 * visitor method.
 */
package janus.format.exfor.data;

import java.io.Serializable;

public abstract class EXFOR_BIBAbstractCode implements Serializable {
	
	public static final long serialVersionUID = 5350643909130537284L;	

	public abstract String getCode();
	
	public String toString() {
		return "<"+getCode()+">";
	}
	
	public abstract void accept( EXFOR_BIBAbstractCodeVisitor visitor);

}
