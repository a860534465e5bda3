/*
 * Groups everything recorded under one BIB keyword as an ordered list of pointers, each carrying
 * its own information lines. addPointer enforces a limit of one information line per pointer
 * unless EXFOR_Keywords allows more for this keyword, so a pointer should be complete before it is
 * added. hasCodedInformation reports whether every pointer carries some coding.
 */
package janus.format.exfor.data;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Keywords;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class handle the EXFOR keywords.
 * An EXFOR keyword can have several pointers associated to, each of which can have several information lines.
 * 
 */
public class EXFOR_BIBKeyword implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private String keyword;
	private List pointers;

	public EXFOR_BIBKeyword( String keyword) {
		this.keyword = keyword;
		this.pointers = new ArrayList();
	}
	
	public void addPointer( EXFOR_BIBPointer pointer) throws EXFOR_Exception {
		// The line count is read now, so lines added to the pointer after this call are not
		// checked against the limit.
		if ( pointer.getInformationLines().size() > 1 && ! EXFOR_Keywords.allowsMultipleInformationLines( keyword))
			throw new EXFOR_Exception( keyword+" keyword with more than one information line");
		this.pointers.add( pointer);
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public List getPointers() {
		return Collections.unmodifiableList( pointers);
	}
	
	/**
	 * True only if every pointer has at least one line with a non-empty coded part; a single
	 * pointer with only EMPTY lines makes it false, and with no pointers the loop never runs and
	 * the result is true.
	 */
	public boolean hasCodedInformation() {
        Iterator itPtrs = pointers.iterator();
        while ( itPtrs.hasNext()) {
        	EXFOR_BIBPointer ptr = (EXFOR_BIBPointer)itPtrs.next();
        	boolean hasCodedInformation = false;
        	Iterator itInfoLines = ptr.getInformationLines().iterator();
        	while ( itInfoLines.hasNext()) {
        		EXFOR_BIBInformationLine infoLine = (EXFOR_BIBInformationLine)itInfoLines.next();
        		if ( !infoLine.getCodedInformation().isEmpty()) {
        			hasCodedInformation = true;
        			break;
        		}
        	}
        	if ( !hasCodedInformation)
        		return false;
        }
        return true;
	}

	/**
	 * The keyword name is followed directly by the first pointer, and each later pointer starts on
	 * a new indented line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( keyword);
		Iterator it = pointers.iterator();
		while ( it.hasNext()) {
			EXFOR_BIBPointer pointer = (EXFOR_BIBPointer)it.next();
			sb.append( pointer.toString());
			if ( it.hasNext())
				sb.append("\n   ");
		}
		return sb.toString();
	}

}
