package org.brametro.tools;

import javax.swing.JComboBox;

/**
 * Utility functions for combo boxes.
 */
public class JComboBoxToolbox
{
	/**
	 * Utility class. Default constructor is made private.
	 */
	private JComboBoxToolbox()
	{
	}
	
	/**
	 * Returns the selected item from a combo box.
	 * @param cb Instance of combo box.
	 * @return The item at the selected index; otherwise the first item whose
	 * string equals the selected value; otherwise <code>null</code> if the
	 * selected value is <code>null</code> or blank, else the selected value.
	 */
	public static Object getSelectedItem(JComboBox cb)
	{
		int index = cb.getSelectedIndex();
		// A non-negative index means the selection is an item of the list.
		if (index >= 0)
		{
			return cb.getItemAt(index);
		}
		// With no index, typed text is matched to an item by toString. Blank text yields null.
		Object selected = cb.getSelectedItem();
		if (selected == null)
		{
			return selected;
		}
		String selectedStr = selected.toString();
		for (int i = 0; i < cb.getItemCount(); i++)
		{
			Object item = cb.getItemAt(i);
			if (item.toString().equals(selectedStr))
			{
				return item;
			}
		}
		if (selectedStr.trim().length() <= 0)
		{
			return null;
		}
		return selected;
	}
}
