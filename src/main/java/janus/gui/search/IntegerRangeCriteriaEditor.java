/*
 * Edits an integer range criteria through the min and max text fields of
 * AbstractRangeCriteriaEditor. setCriteria accepts only an IntegerRangeCriteria, stores it as the
 * "rangeCriteria" bound property and writes its bounds into the fields. updateCriteria trims both
 * fields, joins them with a dash and hands the result to the criteria's decodeImpl, so parsing and
 * range rules live in the criteria rather than in this editor.
 */
package janus.gui.search;

import janus.database.search.IntegerRangeCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class IntegerRangeCriteriaEditor extends AbstractRangeCriteriaEditor
{

	// ==== Private fields =========================

	private static final Logger logger = Logger
			.getLogger(IntegerRangeCriteriaEditor.class);

	/**
	 * Holds the criteria last passed to setIntegerRangeCriteria, reported as the old value when
	 * the next one is set.
	 */
	private IntegerRangeCriteria fieldIntegerRangeCriteria = new IntegerRangeCriteria();

	// =======================================
	// ===== Private methods
	// =======================================

	private boolean validateField(JTextField field, String label)
			throws EditorException
	{
		String str = field.getText();
		boolean result = str.length() == 0;
		if (str.length() > 0)
		{
			try
			{
				int value = Integer.parseInt(str);
				result = true;
				if (value < 0)
				{
					throw new EditorException("Please enter a positive value for " + getVariableSymbol() + " '"
							+ label + "' field", field);
				}
			}
			catch (NumberFormatException nfe)
			{
				throw new EditorException("Please enter a valid value for " + getVariableSymbol() + " '"
						+ label + "' field", field);
			}
		}
		return result;
	}

	// =======================================
	// ===== Implements CriteriaEditor
	// =======================================

	/*************************************
	 * 
	 * @throws EditorException
	 * 
	 * @see CriteriaEditor#updateCriteria(SearchCriteria)
	 */
	public void updateCriteria(SearchCriteria searchCriteria)
			throws EditorException
	{
		IntegerRangeCriteria crit = (IntegerRangeCriteria) searchCriteria;

		String strMin = getJTextFieldMin().getText().trim();
		String strMax = getJTextFieldMax().getText().trim();

		try
		{
			// Fields "  10 " and "20" become "10-20" after trimming; an empty min with max "5"
			// becomes "-5", which decodeImpl receives unchanged.
			crit.decodeImpl(strMin + '-' + strMax);
		}
		catch (IllegalArgumentException e)
		{
			// The error always names the min label and points at the min field, whichever bound
			// failed to parse.
			throw new EditorException("Please enter a valid value for " + getVariableSymbol() + " '"
					+ getLabelMin() + "' field", getJTextFieldMin());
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
		// A null criteria returns silently; a criteria of another class logs a warning and changes
		// nothing.
		if (criteria instanceof IntegerRangeCriteria)
		{
			setIntegerRangeCriteria((IntegerRangeCriteria) criteria);
		}
		else
		{
			logger.warn("Unexpected class : " + criteria.getClass());
		}
	}

	private void setIntegerRangeCriteria(IntegerRangeCriteria integerRangeCriteria)
	{
		IntegerRangeCriteria oldValue = fieldIntegerRangeCriteria;
		fieldIntegerRangeCriteria = integerRangeCriteria;
		// Listeners see the change before the text fields are updated; a null bound from the
		// criteria leaves its field empty.
		firePropertyChange("rangeCriteria", oldValue, integerRangeCriteria);

		Integer min = integerRangeCriteria.getMin();
		getJTextFieldMin().setText((min != null) ? min.toString() : "");
		Integer max = integerRangeCriteria.getMax();
		getJTextFieldMax().setText((max != null) ? max.toString() : "");
	}
}
