/*
 * Holds the BIB, COMMON and DATA sections of one EXFOR subentry as a data leaf keyed by a
 * validated accession and subaccession Id. Static helpers resolve the REACTION, MONITOR or ASSUMED
 * reaction that applies to a subentry. They search that subentry's BIB section and the BIB section
 * of subentry 001, and accept a result only when it is found in exactly one place. Reaction
 * pointers are collected from both BIB sections, subentry 001 first.
 */
package janus.format.exfor.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.exfor.data.reaction.EXFOR_Assumed;
import janus.format.exfor.data.reaction.EXFOR_Monitor;
import janus.format.exfor.data.reaction.EXFOR_Reaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * An Exfor subentry.
 */

public class EXFOR_Subentry extends DataLeaf {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Log4j.
     */
    private static final Logger logger = Logger.getLogger(EXFOR_Subentry.class);
    
    /**
     * BIB section.
     */
    private EXFOR_BIBSection bibSection;
    
    /**
     * COMMON section.
     */
    private EXFOR_COMMONSection commonSection;

    /**
     * DATA section.
     */
    private EXFOR_DATASection dataSection;

    /**
     * @param accessionNumber
     * @param subaccessionNumber
     * @param bibSection
     * @param commonSection
     * @param dataSection
     */
    public EXFOR_Subentry(
            String accessionNumber, int subaccessionNumber, 
            EXFOR_BIBSection bibSection, EXFOR_COMMONSection commonSection, EXFOR_DATASection dataSection) {
        // Building the Id first means a malformed accession or subaccession number throws
        // IllegalArgumentException before any section is stored.
        super(new Id(accessionNumber, subaccessionNumber));
        this.bibSection = bibSection;
        this.commonSection = commonSection;
        this.dataSection = dataSection;
    }

    /**
     * Gets the EXFOR subentry id.
     * @return the id
     */
    public Id getEXFORSubentryId() {
    	// The cast holds because the constructor passes an Id to the superclass.
    	return (Id)getId();
    }
    
    /**
     * @return Returns the BibSection.
     */
    public EXFOR_BIBSection getBibSection() {
        return bibSection;
    }

    /**
     * @return Returns the commonSection.
     */
    public EXFOR_COMMONSection getCommonSection() {
        return commonSection;
    }

    /**
     * @return Returns the dataSection.
     */
    public EXFOR_DATASection getDataSection() {
        return dataSection;
    }


    /**
     * Gets the reaction of the given keyword appearing in the BIB section,
     * or null if there is none or more than one.
     */
    private static EXFOR_Reaction getReactionFromBIBSection(
    		String keyword, String heading, EXFOR_BIBSection bibSection, Character ptr) {
    	// A missing keyword gives null without a warning here; getReaction decides whether to
    	// warn.
    	if (!bibSection.isKeywordPresent(keyword)) return null;
		EXFOR_Reaction result = null;
		EXFOR_BIBKeyword reactionKeyword = bibSection.getKeyword(keyword);
		List pointers = reactionKeyword.getPointers();
		for (Iterator it = pointers.iterator(); it.hasNext(); ) {
		    EXFOR_BIBPointer pointer = (EXFOR_BIBPointer)it.next();
		    // A BIB pointer with no pointer character applies to every reaction, and a null ptr
		    // asks for any pointer. For example, ptr 'A' accepts pointer 'A' and the pointer-less
		    // instance but skips 'B'.
		    if (pointer.getPointer() == null 
		    			|| ptr == null 
		    			|| pointer.getPointer().equals(ptr)) {
				List infoLines = pointer.getInformationLines();
				for (int i = 0; i < infoLines.size(); i++) {
				    EXFOR_BIBInformationLine infoLine = (EXFOR_BIBInformationLine)infoLines.get(i);
				    EXFOR_BIBAbstractCodedInformation codedInformation = infoLine.getCodedInformation();
				    // Empty lines and lines kept as EXFOR_NotParsed are skipped, so a parse
				    // failure never reaches the type checks below.
				    if (!codedInformation.isEmpty() && !codedInformation.isNotParsed()) {
				    	EXFOR_Reaction reaction = null;
				    	// Coded information whose type does not match the keyword throws
				    	// IllegalStateException. An unknown keyword throws
				    	// IllegalArgumentException only once a usable information line is reached.
				    	if (keyword.equals("REACTION")) {
				    		if (!(codedInformation instanceof EXFOR_Reaction))
				    			throw new IllegalStateException
				    				("REACTION keyword with " + codedInformation.getClass());
				    		reaction = (EXFOR_Reaction)codedInformation;
				    	} else if (keyword.equals("MONITOR")) {
				    		if (!(codedInformation instanceof EXFOR_Monitor))
				    			throw new IllegalStateException
				    				("MONITOR keyword with " + codedInformation.getClass());
				    		EXFOR_Monitor monitor = (EXFOR_Monitor)codedInformation;
				    		// A monitor is skipped only when both headings are set and differ, so
				    		// a monitor without a heading matches any requested heading.
				    		if (heading != null && monitor.getHeading() != null && !heading.equals(monitor.getHeading()))
				    			continue;
				    		reaction = monitor.getReaction();
				    	} else if (keyword.equals("ASSUMED")) {
				    		if (!(codedInformation instanceof EXFOR_Assumed))
				    			throw new IllegalStateException
				    				("ASSUMED keyword with " + codedInformation.getClass());
				    		EXFOR_Assumed assumed = (EXFOR_Assumed)codedInformation;
				    		// This check is stricter than the MONITOR one: when a heading is
				    		// requested, an ASSUMED entry with a null heading is skipped.
				    		if (heading != null && !heading.equals(assumed.getHeading()))
				    			continue;
				    		reaction = assumed.getReaction();
				    	} else {
				    		throw new IllegalArgumentException
							    ("Unexpected parameter keyword : [" + keyword + "]");
				    	}
						// A second match makes the answer ambiguous, so null is returned just as
						// for no match. For example, with ptr 'A', both a pointer-less reaction
						// and a reaction under pointer 'A' match.
						if (result != null) {
						    logger.warn(keyword + " keyword with more than one reaction (with and without pointer)");
						    return null;
						}
						result = reaction;
					}
				}
		    }
		}
		return result;
    }
    
    /**
	 * Gets the reaction of the specified keyword, looked up in this
	 * subentry and in subentry 001.
	 * When the keyword has a pointer, only the instance with the given
	 * pointer (or without pointer) is considered.
     * If the keyword is missing both in subentry 001 and this subentry,
     * or present in both, a warning is logged and null is returned.
	 */
	public static EXFOR_Reaction getReaction(
			String keyword, String heading, Character ptr, 
			EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
		// The subaccession number is used only in the warning messages.
		int subacc = subentry.getEXFORSubentryId().getSubaccessionNumber();
		EXFOR_Reaction result = getReactionFromBIBSection(
				keyword, heading, subentry.getBibSection(), ptr);
		EXFOR_Reaction result001 = getReactionFromBIBSection(
				keyword, heading, subentry001.getBibSection(), ptr);
		// A reaction is returned only when exactly one of the two subentries supplies it. If both
		// or neither do, the result is null with a warning.
		if (result != null) {
		    if (result001 != null) {
			    logger.warn("Two values for " + keyword
			    		+ " keyword : in subentry 001 and " + subacc);
			    return null;
		    } else {
		    	return result;
		    }
		} else if (result001 != null) {
			return result001;
		} else {
		    logger.warn("No " + keyword
		    		+ " keyword : neither in subentry 001 nor " + subacc);
		    return null;
		}
	}
	
	/**
	 * Gets the reaction pointers getting them
	 * from the REACTION keywords.
	 */
	private static List getReactionPointersFromBIBSection(EXFOR_BIBSection bibSection) {
    	// The shared empty list is only read by getReactionPointers through addAll, never
    	// modified.
    	if (!bibSection.isKeywordPresent("REACTION")) return Collections.EMPTY_LIST;
    	ArrayList result = new ArrayList();
		EXFOR_BIBKeyword reactionKeyword = bibSection.getKeyword("REACTION");
		List pointers = reactionKeyword.getPointers();
		for (Iterator it = pointers.iterator(); it.hasNext(); ) {
		    EXFOR_BIBPointer pointer = (EXFOR_BIBPointer)it.next();
		    // A pointer-less REACTION entry contributes a null element to the list.
		    result.add(pointer.getPointer());
		}
		return result;
	}
	
	/**
     * Gets the reaction pointers.
     */
    public static List getReactionPointers(EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
    	ArrayList result = new ArrayList();
    	// Pointers from subentry 001 come first, then this subentry's; duplicates are kept.
    	result.addAll(getReactionPointersFromBIBSection(subentry001.getBibSection()));
    	result.addAll(getReactionPointersFromBIBSection(subentry.getBibSection()));
    	return result;
    }
    
    /**
     * Unique id for an Exfor subentry.
     */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * An EXFOR accession number.
		 */
		private String accessionNumber;
		
		/**
		 * An EXFOR subaccession number.
		 */
		private int subaccessionNumber;

        public Id(String accessionNumber, int subaccessionNumber) {
            // The expected form is five characters: a center character (A-Z or 0-9) followed by
            // four digits. For example, "A1234" passes, while "a1234" and "A12B4" are rejected.
            if (accessionNumber.length() != 5)
                throw new IllegalArgumentException("Accession number must be 5 characters");
            for (int i = 0; i < 5; i++) {
                char ch = accessionNumber.charAt(i);
                if (i == 0) {
                    if (!(ch >= 'A' && ch <= 'Z') && !(ch >= '0' && ch <= '9'))
                        throw new IllegalArgumentException("Accession number must start with center identification character");
                }
                if (i > 0) {
                    if (!(ch >= '0' && ch <= '9'))
                        throw new IllegalArgumentException("Center identification character must be followed by 4 digits");
                }
            }
            // The range is 0 to 998, so 999 and negative values are rejected.
            if (subaccessionNumber < 0 || subaccessionNumber > 998)
                throw new IllegalArgumentException("Subaccession number must be in 000-998");
            this.accessionNumber = accessionNumber;
            this.subaccessionNumber = subaccessionNumber;
        }

		public boolean isProducer(Class producerInterface) {
			// It answers true for any class or interface that EXFOR_Subentry extends or implements.
			return producerInterface.isAssignableFrom(EXFOR_Subentry.class);
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id)o;
			// Two Ids are equal when both the accession string and the subaccession number match.
			return accessionNumber.equals(oId.accessionNumber)
				&& subaccessionNumber == oId.subaccessionNumber;
		}

		public String toString() {
			return "Subentry " + accessionNumber + StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
		}

        public String getAccessionNumber() {
            return accessionNumber;
        }

        public int getSubaccessionNumber() {
            return subaccessionNumber;
        }
	}	
	
}
