package janus.format.exfor.data;

import janus.format.exfor.data.reference.EXFOR_AbstractReference;
import janus.format.exfor.data.reference.EXFOR_Reference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A helper for BIB Section.
 *
 */

public class EXFOR_BIBSectionHelper {

	/* (non javadoc)
	 * Don't instanciate me !
	 */
	private EXFOR_BIBSectionHelper() {
	}


	/**
	 * Get all coded values for a keyword.
	 * 
	 * @param bibSection  the BIB section keyword is to find in.
	 * @param keyword  the keyword searched.
	 * @param ptr  the pointer searched, or <code>null</code> is no pointer category is needed.
	 * @param onlyFirst  <code>true</code> if the first found coded value is to return, <code>false</code> if all values are needed.
	 * @param includeNotParsed  <code>true</code> if uncoded values are to include as well as coded ones.
	 * @return  the list of values. 
	 */
	public static List getKeywordCodedValues(EXFOR_BIBSection bibSection, String keyword, Character ptr, boolean onlyFirst, boolean includeNotParsed) {
		// The returned list keeps pointer order, then the order of the information lines within
		// each pointer.
		if (bibSection.isKeywordPresent(keyword)) {
			List result = new ArrayList();
			EXFOR_BIBKeyword kw = bibSection.getKeyword(keyword);
			List pointers = kw.getPointers();
			for (Iterator it = pointers.iterator(); it.hasNext();) {
				EXFOR_BIBPointer pointer = (EXFOR_BIBPointer)it.next();
				// An entry without a pointer matches any requested pointer, and a null ptr accepts
				// every pointer.
				if (pointer.getPointer()==null || ptr==null || pointer.getPointer().equals(ptr)) {
					List infoLines = pointer.getInformationLines();
					// With onlyFirst, this loop stops once one value is kept, so the list holds at
					// most one element. Later pointers are still visited but add nothing.
					for (Iterator itLines = infoLines.iterator(); itLines.hasNext() && (!onlyFirst || result.isEmpty());) {
						EXFOR_BIBInformationLine infoLine = (EXFOR_BIBInformationLine)itLines.next();
						EXFOR_BIBAbstractCodedInformation codedInformation = infoLine.getCodedInformation();
						// Lines whose coded information is empty are never kept.
						if (!codedInformation.isEmpty() && (!codedInformation.isNotParsed() || includeNotParsed)) {
							result.add(codedInformation);
						}
					}
				}
			}
			return result;
		} else {
			// This is the shared immutable empty list, so adding to it throws
			// UnsupportedOperationException.
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Get all coded values for a keyword from both BIB sections, the values of the first BIB section ("001")
	 * coming before those of the second one.
	 * 
	 * @param bibSection001  the first BIB section keyword is to find in.
	 * @param bibSection  the second BIB section keyword is to find in.
	 * @param keyword  the keyword searched.
	 * @param ptr  the pointer searched, or <code>null</code> is no pointer category is needed.
	 * @param includeNotParsed  <code>true</code> if uncoded values are to include as well as coded ones.
	 * @return  the list of values.
	 */
	public static List getKeywordCodedValues(EXFOR_BIBSection bibSection001, EXFOR_BIBSection bibSection, String keyword, Character ptr, boolean includeNotParsed) {
		// A fresh list is needed because either call may return the immutable empty list. Values
		// of section 001 come first.
		List result = new ArrayList();
		result.addAll(getKeywordCodedValues(bibSection001, keyword, ptr, false, includeNotParsed));
		result.addAll(getKeywordCodedValues(bibSection, keyword, ptr, false, includeNotParsed));
		return result;
	}

	/**
	 * Get the first coded value for a keyword.
	 * 
	 * @param bibSection  the BIB section keyword is to find in.
	 * @param keyword  the keyword searched.
	 * @param ptr  the pointer searched, or <code>null</code> is no pointer category is needed.
	 * @param includeNotParsed  <code>true</code> if uncoded values are to include as well as coded ones.
	 * @return  the BIblio keyword code; may be <code>null</code> if not found.
	 */
	public static EXFOR_BIBAbstractCodedInformation getKeywordFirstCodedValue(EXFOR_BIBSection bibSection, String keyword, Character ptr, boolean includeNotParsed) {
		List lst = getKeywordCodedValues(bibSection, keyword, ptr, true, includeNotParsed);
		return lst.isEmpty() ? null : (EXFOR_BIBAbstractCodedInformation)lst.get(0);
	}

	/**
	 * Get the first coded value for a keyword.
	 * The first BIB section it looked in ("001"), if the keyword is found, then
	 * codes are returned, otherwise, they are return from the second BIB section.
	 * 
	 * @param bibSection001  the first BIB section keyword is to find in.
	 * @param bibSection  the second BIB section keyword is to find in.
	 * @param keyword  the keyword searched.
	 * @param ptr  the pointer searched, or <code>null</code> is no pointer category is needed.
	 * @param includeNotParsed  <code>true</code> if uncoded values are to include as well as coded ones.
	 * @return  the BIblio keyword code; may be <code>null</code> if not found.
	 */
	public static EXFOR_BIBAbstractCodedInformation getKeywordFirstCodedValue(EXFOR_BIBSection bibSection001, EXFOR_BIBSection bibSection, String keyword, Character ptr, boolean includeNotParsed) {
		// Section 001 wins. The second section is read only when 001 gives nothing for this
		// keyword and pointer.
		List lst = getKeywordCodedValues(bibSection001, keyword, ptr, true, includeNotParsed);
		if (!lst.isEmpty()) return (EXFOR_BIBAbstractCodedInformation)lst.get(0);
		lst = getKeywordCodedValues(bibSection, keyword, ptr, true, includeNotParsed);
		return lst.isEmpty() ? null : (EXFOR_BIBAbstractCodedInformation)lst.get(0);
	}

	/**
	 * Get all the BIB section first codes for a keyword.
	 * 
	 * @param bibSection  the BIB section seached in.
	 * @param keyword  the keyword.
	 * @return  a map with pointer as key and a coded information as value.
	 */
	public static Map getKeywordFirstCodedValue(EXFOR_BIBSection bibSection, String keyword) {
		// A pointer with no code or reference on any line gets no entry in the map.
		if (bibSection.isKeywordPresent(keyword)) {
			Map result = new HashMap();
			EXFOR_BIBKeyword kw = bibSection.getKeyword(keyword);
			List ptrs = kw.getPointers();
			for (Iterator itPtrs = ptrs.iterator(); itPtrs.hasNext();) {
				EXFOR_BIBPointer ptr = (EXFOR_BIBPointer)itPtrs.next();

				List lines = ptr.getInformationLines();
				boolean firstCodeFound = false;
				// Lines are read until the first code or reference is found for this pointer.
				// Lines of other kinds are passed over.
				for (Iterator itLines = lines.iterator(); itLines.hasNext() && !firstCodeFound;) {
					EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine)itLines.next();
					EXFOR_BIBAbstractCodedInformation codes = line.getCodedInformation();

					if (codes instanceof EXFOR_BIBCodedInformation) {
						EXFOR_BIBCodedInformation commonCodes = (EXFOR_BIBCodedInformation)codes;
						// Only the first code of the line is taken. A line with no codes adds
						// nothing, and the search goes on to the next line.
						for (Iterator itCodes = commonCodes.getCodes().iterator(); itCodes.hasNext();) {
							EXFOR_BIBAbstractCode code = (EXFOR_BIBAbstractCode)itCodes.next();
							// The key is the pointer character, which is null for entries without
							// a pointer. HashMap accepts one null key.
							result.put(ptr.getPointer(), code);
							firstCodeFound = true;
							break;
						}
					} else if (codes instanceof EXFOR_AbstractReference) {
						EXFOR_AbstractReference abstractReference = (EXFOR_AbstractReference)codes;
						List components = abstractReference.getComponents();
						// Only the first component of a reference is kept.
						EXFOR_Reference firstComponent = (EXFOR_Reference)components.get(0);
						result.put(ptr.getPointer(), firstComponent);
						firstCodeFound = true;
					}
				}
			}

			return result;
		} else {
			// This is the shared immutable empty map, so callers must copy it before changing it.
			return Collections.EMPTY_MAP;
		}
	}

	/**
	 * Get all authors of a BIB section.
	 * 
	 * @param bibSection  the BIB section.
	 * @return  a map with pointer as key and a list of authors as value.
	 */
	public static Map getAuthors(EXFOR_BIBSection bibSection) {
		// Every AUTHOR pointer gets an entry, with an empty list when it has no coded line.
		if (bibSection.isKeywordPresent("AUTHOR")) {
			Map result = new HashMap();
			EXFOR_BIBKeyword kw = bibSection.getKeyword("AUTHOR");
			List ptrs = kw.getPointers();
			for (Iterator itPtrs = ptrs.iterator(); itPtrs.hasNext();) {
				EXFOR_BIBPointer ptr = (EXFOR_BIBPointer)itPtrs.next();

				List lines = ptr.getInformationLines();
				List authors = new ArrayList();
				boolean firstCodeFound = false;
				for (Iterator itLines = lines.iterator(); itLines.hasNext() && !firstCodeFound;) {
					EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine)itLines.next();
					EXFOR_BIBAbstractCodedInformation codes = line.getCodedInformation();

					if (codes instanceof EXFOR_BIBCodedInformation) {
						EXFOR_BIBCodedInformation commonCodes = (EXFOR_BIBCodedInformation)codes;
						// Codes from all coded lines of the pointer are joined into one list, in
						// line order.
						authors.addAll(commonCodes.getCodes());
					}
				}
				result.put(ptr.getPointer(), authors);
			}

			return result;
		} else {
			return Collections.EMPTY_MAP;
		}
	}

	/**
	 * Get all free text for a keyword.
	 * 
	 * @param bibSection  the BIB section keyword is to find in.
	 * @param keyword  the keyword searched.
	 * @return  a map with pointer as key and the list of free text lines as value.
	 */
	public static Map getKeywordFreeTextLines(EXFOR_BIBSection bibSection, String keyword) {
		if (bibSection.isKeywordPresent(keyword)) {
			Map result = new HashMap();
			EXFOR_BIBKeyword kw = bibSection.getKeyword(keyword);
			List ptrs = kw.getPointers();
			for (Iterator itPtrs = ptrs.iterator(); itPtrs.hasNext();) {
				EXFOR_BIBPointer ptr = (EXFOR_BIBPointer)itPtrs.next();

				List lines = ptr.getInformationLines();
				List resultLines = new ArrayList();
				for (Iterator itLines = lines.iterator(); itLines.hasNext();) {
					EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine)itLines.next();
					// There is one entry per information line, in order, so list positions follow
					// the lines.
					resultLines.add(line.getFreeText());
				}

				result.put(ptr.getPointer(), resultLines);
			}

			return result;
		} else {
			return Collections.EMPTY_MAP;
		}
	}

}
