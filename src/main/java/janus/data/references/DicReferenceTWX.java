package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;

/**
 * Reference to a Thesis/PrivateComm/Preprint.
 * Note: a reference of these reference types (Thesis, PrivateComm., or Preprint) is
 * 		   defined by a single author string; the reference type tells the three
 * 		   series apart.
 * 
 * Examples
 * T,author,3	Thesis by author, p.3
 * W,author	Private communication from author
 * X,author,21	Preprint by author, p.21
 */

public class DicReferenceTWX extends AbstractDicReference {

	/**
	 * Changing this value breaks deserialisation of instances that were serialised earlier.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
	
	private String author;
	private String page;

	public DicReferenceTWX(String referenceString, ReferenceType referenceType, String author, String page) {
		super(referenceString, referenceType);
		this.author = author;
		this.page = page;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Rebuilds the coded form "type,author[,page]", appending the page only when one is set.
	 */
	public String getStringValue() {
		StringBuffer sb = new StringBuffer();
		sb.append(referenceType.getStringValue());
		sb.append(",");
		sb.append(author);
		if (page != null) {
			sb.append(",");
			sb.append(page);
		}
		return sb.toString();
	}

	/**
	 * For these types the author stands in for the reference code.
	 */
	public String getReferenceCodeString() {
		return author;
	}

	public String getPage() {
		return page;
	}

	public boolean isRarelyUsed() {
		return false;
	}
	
	public String getListString() {
		return this.getStringValue();
	}
	
	public String getListTooltip() {
		return null;
	}
	
	public String getTableString() {
		return this.getStringValue();
	}
	
	public String getTableTooltip() {
		return null;
	}

	public void accept(DicReferenceVisitor visitor) {
		visitor.visitReferenceTWX(this);
	}
}
