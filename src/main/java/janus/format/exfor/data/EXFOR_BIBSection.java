/*
 * Holds the keywords of one BIB section, indexed by name for lookup and also listed in the order
 * they were added. Each keyword name may appear only once. NOBIB is a shared section with no
 * keywords. getTargetMaterialsReferenced walks the REACTION keyword through its pointers, lines
 * and reaction components to collect target material ids.
 */
package janus.format.exfor.data;

import janus.database.MaterialId;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class handle the data contained in an EXFOR BIB section
 *
 */
public class EXFOR_BIBSection implements Serializable {
	
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Shared placeholder backed by immutable empty collections, so calling addKeyword on it throws
	 * UnsupportedOperationException.
	 */
	public static final EXFOR_BIBSection NOBIB = new EXFOR_BIBSection((short)0);
	
	/**
	 * A HashMap keeps no order, so keywordsOrder records the insertion sequence separately; both
	 * must always be updated together.
	 */
	private Map keywords; // keys = keywords (String), values = EXFOR_BIBKeyword
	private List keywordsOrder; // the keywords list, in the order they have been encountered in the BIB section

	/**
	 * The short parameter only tells this constructor apart from the public one.
	 */
	private EXFOR_BIBSection( short dummy) {
		this.keywords = Collections.EMPTY_MAP;
		this.keywordsOrder = Collections.EMPTY_LIST;
	}
	
	public EXFOR_BIBSection() {
		this.keywords = new HashMap();
		this.keywordsOrder = new ArrayList();
	}
	
	public void addKeyword( EXFOR_BIBKeyword keyword) throws IllegalArgumentException {
		String key = keyword.getKeyword();
		// Duplicates are rejected before either collection changes, so the map and the order list
		// stay in step.
		if ( keywords.containsKey( key))
			throw new IllegalArgumentException( "Keyword ["+key+"] already met in this BIB section");
		keywords.put( key, keyword);
		this.keywordsOrder.add( key);
	}
	
	/**
	 * Builds a fresh list in insertion order each call, so changing it does not affect the
	 * section.
	 */
	public List getKeywordsList() {
		List result = new ArrayList();
		Iterator it = keywordsOrder.iterator();
		while ( it.hasNext()) {
			String key = (String)it.next();
            result.add( keywords.get( key));
		}
		return result;
	}
	
	public boolean isKeywordPresent( String keyword) {
		return keywords.containsKey( keyword);
	}
	
	/**
	 * Throws instead of returning null; check isKeywordPresent first for optional keywords.
	 */
	public EXFOR_BIBKeyword getKeyword( String keyword) {
		if ( !keywords.containsKey( keyword))
			throw new NoSuchElementException( "keyword ["+keyword+"]");
		return (EXFOR_BIBKeyword)keywords.get( keyword);
	}
	
	/**
	 * Iterates the HashMap values, so the order here is not the insertion order; getKeywordsList
	 * gives that.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator it = keywords.values().iterator();
		while ( it.hasNext()) {
			EXFOR_BIBKeyword keyword = (EXFOR_BIBKeyword)it.next();
			sb.append( keyword.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Returns the target materials referenced by the REACTION keyword of this BIB section.
	 * 
	 * @return the list of MaterialId of the reaction components' targets
	 * 
	 * @throws EXFOR_Exception
	 */
	public List getTargetMaterialsReferenced() throws EXFOR_Exception {
		List result = new ArrayList();
		// A section without REACTION gives an empty list rather than an error.
		if ( isKeywordPresent("REACTION")) {
			EXFOR_BIBKeyword keyword = getKeyword("REACTION");
			Iterator it = keyword.getPointers().iterator();
			while ( it.hasNext()) {
				EXFOR_BIBPointer rp = (EXFOR_BIBPointer)it.next();	
				rp.getPointer();
				Iterator it2 = rp.getInformationLines().iterator();
				while ( it2.hasNext()) {
					EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine)it2.next();	
					// EMPTY and not-parsed lines are skipped; any other coded part is cast to
					// EXFOR_Reaction, so a REACTION line holding another class throws
					// ClassCastException.
					if ( ! line.getCodedInformation().isEmpty() && ! line.getCodedInformation().isNotParsed()) {
						EXFOR_Reaction reaction = (EXFOR_Reaction)line.getCodedInformation();
                        Iterator it3 = reaction.getComponents().iterator();
                        while ( it3.hasNext()) {
							// Each component must be an EXFOR_ReactionImpl for the cast to
							// succeed.
							EXFOR_ReactionImpl component = (EXFOR_ReactionImpl)it3.next();
							component.getSF( 1);
							MaterialId materialId = component.getTargetMaterialId();
                            // One id per component in encounter order, with no removal of repeats:
                            // two reactions on the same target give two equal entries.
                            result.add( materialId);
						}
					}
				}
			}
		}
		return result;
	}

}
