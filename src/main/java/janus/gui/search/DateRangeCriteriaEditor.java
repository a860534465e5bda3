/*
 * Edits a date range criteria through the min and max text fields of AbstractRangeCriteriaEditor.
 * setCriteria copies a DateRangeCriteria's bounds into the two fields and reports it as the
 * "rangeCriteria" bound property. updateCriteria reads the fields back, joins them into one
 * "min-max" string and lets the criteria parse it, turning a parse failure into an EditorException
 * aimed at the min field.
 */
package janus.gui.search;

import janus.database.search.DateRangeCriteria;
import janus.database.search.SearchCriteria;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;
import janus.gui.EditorException;

import org.apache.log4j.Logger;

public class DateRangeCriteriaEditor extends AbstractRangeCriteriaEditor
{

	// ==== Private fields =========================

	private static final Logger logger = Logger
			.getLogger(DateRangeCriteriaEditor.class);

	/**
	 * Last criteria handed to setDateRangeCriteria; it becomes the old value in the next
	 * "rangeCriteria" property change event.
	 */
	private DateRangeCriteria fieldDateRangeCriteria = new DateRangeCriteria();

	// =======================================
	// ===== Constructors
	// =======================================

	public DateRangeCriteriaEditor()
	{
		super();
	}

	/**
	 * @param layout
	 *            java.awt.LayoutManager
	 */
	public DateRangeCriteriaEditor(java.awt.LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * @param layout
	 *            java.awt.LayoutManager
	 * @param isDoubleBuffered
	 *            boolean
	 */
	public DateRangeCriteriaEditor(java.awt.LayoutManager layout,
			boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}

	/**
	 * @param isDoubleBuffered
	 *            boolean
	 */
	public DateRangeCriteriaEditor(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	/*************************************
	 * implements CriteriaEditor
	 *************************************/

	public void updateCriteria(SearchCriteria searchCriteria)
			throws EditorException
	{
		DateRangeCriteria crit = (DateRangeCriteria) searchCriteria;

		String strMin = getJTextFieldMin().getText().trim();
		String strMax = getJTextFieldMax().getText().trim();		
		
		try
		{
			// Both bounds travel as one string: fields "1990" and "2000" give "1990-2000", and two
			// empty fields give just "-"; an IllegalArgumentException from the parse is rethrown
			// below as an EditorException.
			crit.decodeImpl(strMin + '-' + strMax);
		}
		catch (IllegalArgumentException e)
		{
			throw new EditorException("Please enter a valid range for " + getVariableSymbol(), 
					getJTextFieldMin());
		}
	}

	/**
	 * Set criteria to be displayed in the edition.
	 * 
	 * @param criteria =
	 *            the criteria to set
	 * @see CriteriaEditor#setCriteria(SearchCriteria)
	 */
	public void setCriteria(SearchCriteria criteria)
	{
		if (criteria == null)
		{
			return;
		}
		// Null is ignored, and any other criteria type only logs a warning, leaving the fields as
		// they were.
		if (criteria instanceof DateRangeCriteria)
		{
			setDateRangeCriteria((DateRangeCriteria) criteria);
		}
		else
		{
			logger.warn("Unexpected class : " + criteria.getClass());
		}
	}

	public void setDateRangeCriteria(DateRangeCriteria dateRangeCriteria)
	{
		DateRangeCriteria oldValue = fieldDateRangeCriteria;
		fieldDateRangeCriteria = dateRangeCriteria;
		// The event fires before the fields are refreshed, and the argument must not be null
		// because getMin is called on it next.
		firePropertyChange("rangeCriteria", oldValue, dateRangeCriteria);

				EXFOR_ReferenceDate min = dateRangeCriteria.getMin();
				// A missing bound is shown as an empty field.
				getJTextFieldMin().setText((min != null) ? min.toString() : "");
				EXFOR_ReferenceDate max = dateRangeCriteria.getMax();
				getJTextFieldMax().setText((max != null) ? max.toString() : "");
	}
}
