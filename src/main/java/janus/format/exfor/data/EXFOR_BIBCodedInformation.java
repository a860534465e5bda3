/*
 * Coded information made of a list of EXFOR_BIBAbstractCode values plus the raw text it came from,
 * dispatched through visitCodedInformation.
 */
package janus.format.exfor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a container for a list of EXFOR codes, returned by a parser
 *
 */
public class EXFOR_BIBCodedInformation extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	private List codes;  // List<EXFOR_BIBAbstractCode>

	/**
	 * Every element is type-checked before the list is stored; the caller's list is kept itself,
	 * so its later changes show here, and add writes into it.
	 */
	public EXFOR_BIBCodedInformation( String exforString, List codesList) {
		super( exforString);
		Iterator it = codesList.iterator();
		while ( it.hasNext()) {
			if ( !( it.next() instanceof EXFOR_BIBAbstractCode))
				throw new IllegalArgumentException("list should be a list of EXFOR_BIBAbstractCode");
		}
		this.codes = codesList;
	}

	public EXFOR_BIBCodedInformation( String exforString) {
		super( exforString);
		// Starts with an empty list that is filled through add.
		codes = new ArrayList();
	}

	public void add( EXFOR_BIBAbstractCode code) {
		codes.add( code);
	}

	/**
	 * Read-only view over the live list; use add to change it.
	 */
	public List getCodes() {
		return Collections.unmodifiableList( codes);
	}
	
	public void accept( EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitCodedInformation(this);
	}

}
