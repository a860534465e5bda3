/*
 * One pointer entry under a keyword: an optional single-character pointer, null when the entry has
 * none, and the information lines recorded for it in order.
 */
package janus.format.exfor.data;

import janus.format.exfor.EXFOR_Exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class handle the EXFOR pointers of a keyword.
 * See EXFOR keywords.
 * 
 */
public class EXFOR_BIBPointer implements Serializable {
	
	public static final long serialVersionUID = 5350643909130537284L;
	
	private Character pointer;
	private List informationLines; // of type EXFOR_BIBInformationLine
	
	public EXFOR_BIBPointer( Character reactionPointer) throws EXFOR_Exception {
		// Only digits 0-9 and uppercase A-Z are accepted, so 'a' or '*' throws, while null skips
		// the check.
		if ( reactionPointer != null) {
            char ch = reactionPointer.charValue();
			if ( ( ch < '0' || ch > '9') &&  ( ch < 'A' || ch > 'Z'))
				throw new EXFOR_Exception("Illegal reaction pointer", reactionPointer.toString());
		}
		this.pointer = reactionPointer;
		this.informationLines = new ArrayList();
	}
	
	public void addInformationLine( EXFOR_BIBInformationLine informationLine) {
		informationLines.add( informationLine);
	}
	
	/**
	 * Read-only view over the live list, so it reflects lines added later;
	 * EXFOR_BIBKeyword.addPointer reads its size when the pointer is added.
	 */
	public List getInformationLines() {
        return Collections.unmodifiableList( informationLines);
	}
	
	public Character getPointer() {
		return pointer;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "<");
		// A null pointer prints as "< >", which keeps the same three-character width as "<1>".
		sb.append( pointer == null ? " " : pointer.toString());
		sb.append( ">");
		Iterator it = informationLines.iterator();
		while ( it.hasNext()) {
			EXFOR_BIBInformationLine informationLine = (EXFOR_BIBInformationLine)it.next();
			sb.append( informationLine.toString());
			if ( it.hasNext())
				sb.append("\n      ");
		}
		return sb.toString();	
	}

}
