package janus.gui.search;

import janus.database.search.SearchCriteria;
import janus.gui.EditorException;

/**
 * This interface is to be implemented by all graphical editors of search
 * criteria.<br>
 * The <code>CriteriaEditor</code> classes have 2 main functions:
 * <UL>
 * <LI>(graphical) edition of search criteria values</LI>
 * <LI>controlling consistency of the edited criteria values</LI>
 * </UL>
 * 
 */
public interface CriteriaEditor
{
	/**
	 * Set criteria to be displayed in the edition.
	 * 
	 * @param criteria =
	 *            the criteria to set
	 */
	public void setCriteria(SearchCriteria criteria);

	/**
	 * Update given criteria in function of the changes made in the GUI.
	 * 
	 * @param searchCriteria =
	 *            the criteria to be updated
	 */
	public void updateCriteria(SearchCriteria searchCriteria)
			throws EditorException;

	
	/**
	 * Reset the edition GUI to an empty state.
	 */
	public void reset();

}
