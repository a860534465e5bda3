/*
 * BIB code backed by a dictionary entry: the code is the entry's key and getCodeExpansion returns
 * the entry's expansion, both read from the entry on each call.
 */
package janus.format.exfor.data;

import janus.data.dictionaries.ArcDicEntryAdapter;

public class EXFOR_BIBCodeDict extends EXFOR_BIBAbstractCode {
	
	public static final long serialVersionUID = 5350643909130537284L;

	private String keyword;
	/**
	 * Not checked for null in the constructor, so a null entry fails only later, in getCode,
	 * getCodeExpansion or toString.
	 */
	private ArcDicEntryAdapter dicEntry;
	
	public EXFOR_BIBCodeDict( String keyword, ArcDicEntryAdapter dicEntry) {
		this.keyword = keyword;
		this.dicEntry = dicEntry;
	}
	
	public String getCode() {
		return dicEntry.getKey();
	}

	public String getCodeExpansion() {
		return dicEntry.getExpansion();
	}

	public String getKeyword() {
		return keyword;
	}

	public String toString() {
		return "<"+dicEntry.getKey()+">";
	}

	public void accept( EXFOR_BIBAbstractCodeVisitor visitor) {
		visitor.visitCodeGenericDict(this);
	}

}
