package janus.gui.search;

import janus.data.StringCode;
import janus.database.search.SearchCriteria;
import janus.database.search.StringCriteria;
import janus.gui.EditorException;

import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;
import org.brametro.tools.JComboBoxToolbox;
import org.brametro.tools.Java14Helper;

/**
 * Edits a string search criterion from a combo box whose entries may be plain strings or
 * StringCode items. When an item is selected, comboItemEvent normalises typed text using the
 * trimmed and upperCase properties. If a matching code exists, it swaps the text for that code. It
 * then test-builds a criterion to tell listeners whether the input is valid. The two
 * updateCriteria overloads turn one or several selected items into patterns. A StringCode
 * contributes its string value.
 */
public class StringCodeCriteriaEditor extends CodeCriteriaEditor {

	private static final Logger logger = Logger
			.getLogger(StringCodeCriteriaEditor.class);

	private boolean fieldTrimmed = false;

	private boolean fieldUpperCase = false;

	private String fieldSeparators = ",;";

	public void setStringCriteria(StringCriteria stringCriteria) {
		setCriteria(stringCriteria);
	}

	protected void updateCriteria(SearchCriteria searchCriteria,
			Object[] selected) throws EditorException {
		StringCriteria crit = (StringCriteria) searchCriteria;
		// The criterion is cleared first, so it holds only the current selection. Null items and
		// unknown types are logged and skipped, not treated as errors.
		crit.reset();
		for (int i = 0; i < selected.length; i++) {
			Object item = selected[i];
			if (item == null) {
				logger.warn("Null pattern (i=" + i + ")");
			} else if (item instanceof String) {
				crit.addPattern((String) item);
			} else if (item instanceof StringCode) {
				crit.addPattern(((StringCode) item).getStringValue());
			} else {
				logger.warn("Unexpected class : " + item.getClass());
			}
		}
	}

	protected void updateCriteria(SearchCriteria searchCriteria, Object selected)
			throws EditorException {
		StringCriteria crit = (StringCriteria) searchCriteria;
		crit.reset();
		if (selected == null) {
			logger.warn("Null pattern");
		} else if (selected instanceof String) {
			crit.addPatterns((String) selected);
		} else if (selected instanceof StringCode) {
			crit.addPatterns(((StringCode) selected).getStringValue());
		} else {
			// Any other object is parsed from its toString. A parse failure becomes an
			// EditorException tied to the text field, so the user sees what to correct.
			String text = selected.toString();
			try {
				crit.addPatterns(text);
			} catch (IllegalArgumentException e) {
				throw new EditorException("Please enter valid value\n"
						+ e.getMessage(), getJTextField());
			}
		}
	}

	protected void comboFocusLost(FocusEvent e) {
	}

	protected void comboItemEvent(ItemEvent e) {
		// First consider only "selected" state
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		Object selected = JComboBoxToolbox.getSelectedItem(getJComboBox());

		// With both flags on, " ab " becomes "AB". That matches a code "ab" that is not
		// case-sensitive through equalsIgnoreCase, but not one that is case-sensitive. Only the
		// first match is selected. Without a match, the combo keeps the text as the user typed it.
		if (selected instanceof String) {
			String selectedStr = (String) selected;
			// If trimmed set, then trim selected string value
			if (getTrimmed()) {
				selectedStr = selectedStr.trim();
			}
			// If uppercase set, then use upper case for selected string.
			if (getUpperCase()) {
				selectedStr = selectedStr.toUpperCase();
			}
			// Find the corresponding code if present.
			SearchComboModel model = (SearchComboModel) getJComboBox().getModel();
			for (int i = 0; i < model.getSize(); i++) {
				Object item = model.getElementAt(i);
				if (item instanceof StringCode) {
					StringCode codeItem = (StringCode) item;
					if (codeItem.isCaseSensitive()) {
						if (codeItem.getStringValue().equals(selectedStr)) {
							getJComboBox().setSelectedItem(codeItem);
							break;
						}
					} else {
						if (codeItem.getStringValue().equalsIgnoreCase(
								selectedStr)) {
							getJComboBox().setSelectedItem(codeItem);
							break;
						}
					}
				}
			}
		} else if (selected instanceof StringCode) {
			StringCode selectedCode = (StringCode) selected;
		}

		// A throwaway criterion checks the input. If the check fails, listeners receive an empty
		// criterion instead, so they never see a half-built one.
		try {
			// Check criteria now.
			StringCriteria dummyCriteria = new StringCriteria(",;", StringCriteria.CASE_SENSITIVE, true);
			updateCriteria(dummyCriteria);
			getEventSender().fireCriteriaChanged(dummyCriteria);
		} catch (EditorException ex) {
			StringCriteria emptyCriteria = new StringCriteria(",;", StringCriteria.CASE_SENSITIVE, true);
			getEventSender().fireCriteriaChanged(emptyCriteria);
		}

	}

	/**
	 * @return Trimmed value of property 'trimmed'.
	 */
	public boolean getTrimmed() {
		return fieldTrimmed;
	}

	/**
	 * @return UpperCase value of property 'upperCase'.
	 */
	public boolean getUpperCase() {
		return fieldUpperCase;
	}

	/**
	 * @return Separators value of property 'separators'.
	 */
	public String getSeparators() {
		return fieldSeparators;
	}

	protected void listSelectionEvent(ListSelectionEvent e) {
	}

	/**
	 * @param trimmed
	 *            Trimmed new value for property 'trimmed'.
	 */
	public void setTrimmed(boolean trimmed) {
		// The old value is kept so the property-change event carries both values. The values are
		// boxed through the helper.
		boolean oldValue = fieldTrimmed;
		this.fieldTrimmed = trimmed;
		firePropertyChange("trimmed", Java14Helper.Boolean_valueOf(oldValue),
				Java14Helper.Boolean_valueOf(trimmed));
	}

	/**
	 * @param upperCase
	 *            UpperCase new value for property 'upperCase'.
	 */
	public void setUpperCase(boolean upperCase) {
		boolean oldValue = fieldUpperCase;
		this.fieldUpperCase = upperCase;
		firePropertyChange("upperCase", Java14Helper.Boolean_valueOf(oldValue),
				Java14Helper.Boolean_valueOf(upperCase));
	}

	/**
	 * @param separators
	 *            Separator new value for property 'separators'.
	 */
	public void setSeparators(String separators) {
		String oldValue = fieldSeparators;
		this.fieldSeparators = separators;
		firePropertyChange("separators", oldValue, separators);
	}

}
