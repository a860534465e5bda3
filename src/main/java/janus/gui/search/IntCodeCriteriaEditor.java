package janus.gui.search;

import janus.data.IntCode;
import janus.database.search.IntegerCriteria;
import janus.database.search.SearchCriteria;
import janus.gui.EditorException;

import java.awt.event.ItemEvent;

import org.apache.log4j.Logger;
import org.brametro.tools.JComboBoxToolbox;

public class IntCodeCriteriaEditor extends CodeCriteriaEditor
{

	// ===========================================
	// ===== Attributes
	// ===========================================

	private static final Logger logger = Logger
			.getLogger(IntCodeCriteriaEditor.class);

	// =========================================
	// ===== Search criteria update
	// =========================================

	/**
	 * A convenience method delegating to
	 * {@link CodeCriteriaEditor#setCriteria(SearchCriteria)} .
	 * 
	 * @param integerCriteria =
	 *            the criteria to set
	 */
	public void setIntegerCriteria(IntegerCriteria integerCriteria)
	{
		// This goes through the base setCriteria, which casts to CodeCriteria and throws on null.
		setCriteria(integerCriteria);
		return;
	}

	/**
	 * Update criteria with the items set in the GUI.
	 * 
	 * @param searchCriteria =
	 *            the criteria to fill in
	 * @param selectedItems =
	 *            the list of selected items (can be Integer or IntCode objects)
	 * @exception EditorException
	 * @see CodeCriteriaEditor#updateCriteria(SearchCriteria, Object[])
	 */
	protected void updateCriteria(SearchCriteria searchCriteria,
			Object[] selectedItems) throws EditorException
	{
		Object selectedItem;
		IntegerCriteria crit = (IntegerCriteria) searchCriteria;

		// Points from earlier updates are cleared first so that they do not accumulate.
		crit.reset();

		for (int i = 0; i < selectedItems.length; i++)
		{
			selectedItem = selectedItems[i];
			if (selectedItem == null)
			{
				logger.warn("Null selected item (i=" + i + ")");
			}
			else
			{
				// Integers and IntCodes each add one point; null and other types are logged and
				// skipped, so the result may have fewer points than selected items.
				if (selectedItem instanceof Integer)
				{
					crit.addPoint(((Integer) selectedItem));
				}
				else
				{
					if (selectedItem instanceof IntCode)
					{
						crit.addPoint(((IntCode) selectedItem).getIntValue());
					}
					else
					{
						logger.warn("Unexpected class : "
								+ selectedItem.getClass());
					}
				}
			}
		}
	}

	/**
	 * Update criteria with the selected item.
	 * 
	 * @param searchCriteria =
	 *            the criteria to fill in
	 * @param selectedItem =
	 *            the selected item
	 * @exception EditorException
	 * @see CodeCriteriaEditor#updateCriteria(SearchCriteria, Object)
	 */
	protected void updateCriteria(SearchCriteria searchCriteria,
			Object selectedItem) throws EditorException
	{

		IntegerCriteria crit = (IntegerCriteria) searchCriteria;

		crit.reset();

		if (selectedItem == null)
		{
			logger.warn("Null selected item");
		}
		else
		{
			if (selectedItem instanceof Integer)
			{
				crit.addPoint(((Integer) selectedItem));
			}
			else
			{
				if (selectedItem instanceof IntCode)
				{
					crit.addPoint(((IntCode) selectedItem).getIntValue());
				}
				else
				{
					// Free text from the editable combo is parsed as patterns; a bad pattern
					// becomes an EditorException pointing at the text field.
					String text = selectedItem.toString();
					try
					{
						crit.setPatterns(text);
					}
					catch (IllegalArgumentException e)
					{
						throw new EditorException("Please enter valid value\n"
								+ e.getMessage(), getJTextField());
					}
				}

			}
		}

	}

	// ==========================================
	// ===== Event handling
	// ==========================================

	protected void comboFocusLost(java.awt.event.FocusEvent e)
	{
	}

	protected void comboItemEvent(java.awt.event.ItemEvent event)
	{
		// Each change raises a DESELECTED event for the old item as well; acting only on SELECTED
		// avoids firing twice.
		if (event.getStateChange() != ItemEvent.SELECTED)
		{
			// Ignore DeSELECTED events
			//
			return;
		}
		Object selected = JComboBoxToolbox.getSelectedItem(getJComboBox());
		if (selected instanceof String)
		{
			String selectedStr = (String) selected;
			try
			{
				// Typed digits are matched to lookups by value: typing "12" selects the IntCode
				// whose value is 12. There is no break, so the last match wins.
				int selectedValue = Integer.parseInt(selectedStr);
				
				SearchComboModel model = (SearchComboModel) getJComboBox().getModel();
				
				Object item;
				IntCode codeItem;
				for (int i = 0; i < model.getSize(); i++)
				{
					item = model.getElementAt(i);
					if (item instanceof IntCode)
					{
						codeItem = (IntCode) item;
						if (codeItem.getIntValue() == selectedValue)
						{
							// We select the item that matches the entered value
							//
							getJComboBox().setSelectedItem(codeItem);
						}
					}
				}
			}
			catch (NumberFormatException nfe)
			{
			}
		}
		else
		{
			// An IntCode item is selected
			//
			if (selected instanceof IntCode)
			{
				IntCode selectedCode = (IntCode) selected;
			}
		}
		
		// Parse the selected value
		//
		try
		{
			// The criteria is rebuilt from the whole GUI state through the base updateCriteria and
			// sent out. On error, an empty criteria is sent so that listeners do not keep a stale
			// value.
			IntegerCriteria dummyCriteria = new IntegerCriteria();
			updateCriteria(dummyCriteria);
			getEventSender().fireCriteriaChanged(dummyCriteria);
		}
		catch (EditorException exc)
		{
			// In case of an error we return an empty criteria
			//
			IntegerCriteria emptyCriteria = new IntegerCriteria();
			getEventSender().fireCriteriaChanged(emptyCriteria);
		}
	}

	/**
	 * List selections fire no criteria change in this editor.
	 */
	protected void listSelectionEvent(javax.swing.event.ListSelectionEvent event)
	{
	}

	public void setColumns(int columns)
	{
		getJTextField().setColumns(columns);
	}
}
