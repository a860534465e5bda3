/*
 * Renders and edits cells of a layers table whose values are LayersTableModel.Cell objects,
 * picking per cell a combo box of discrete values, a text field for free entry, or a "No values"
 * label when nothing is possible. Renderer and editor calls share one method that sets the current
 * possible values and current component, which getCellEditorValue and stopCellEditing then read,
 * so these fields reflect whichever cell was last prepared. Editing starts on one click; the combo
 * commits on selection change except while its model is rebuilt, and the text field commits on
 * Enter. Each commit is checked against the cell's possible values, and bad input shows a dialog
 * and cancels the edit.
 */
package janus.gui.viewer.common.layers;

import janus.data.DataVariableValues;
import janus.gui.tools.renderers.ValueCellRenderer;
import janus.math.units.AbstractValue;
import janus.math.units.UnitException;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.brametro.settings.Settings;

public class LayersTableCellEditor extends DefaultCellEditor implements TableCellEditor, TableCellRenderer {

	public LayersTableCellEditor() {
		// The text field handed to the base class is not shown in cells; getComponent returns it,
		// so the warning dialogs are parented to it.
		super(new JTextField());

		createContinuousComponent();
		createDiscreteComponent();
		createEmptyComponent();

		emptyBorder = BorderFactory.createEmptyBorder();

		setClickCountToStart(1);

		discreteComponent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// JComboBox fires "comboBoxChanged" on selection change; the settingUp guard keeps
				// the model swap in setupDiscreteComponent from committing an edit.
				if ("comboBoxChanged".equals(e.getActionCommand()) && !settingUp)
					stopCellEditing();
			}
		});
		
		continuousComponent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	private JComboBox discreteComponent;
	private JTextField continuousComponent;
	private JLabel emptyComponent;

	private Border discreteBorder, continuousBorder;
	private Border emptyBorder;

	/**
	 * Set by getTableCellComponent and read by getCellEditorValue; when it is the empty label, the
	 * edited value is null.
	 */
	private JComponent currentComponent;

	private DataVariableValues currentPossibleValues;

	/**
	 * True only while setupDiscreteComponent replaces the combo model and selects the cell value.
	 */
	private boolean settingUp;

	private void createContinuousComponent() {
		continuousComponent = new JTextField("-");
		continuousBorder = continuousComponent.getBorder();
	}

	private void createDiscreteComponent() {
		discreteComponent = new JComboBox();
		discreteComponent.setMaximumRowCount(25);

		discreteComponent.setRenderer(new ValueCellRenderer());
	}

	private void createEmptyComponent() {
		emptyComponent = new JLabel("No values");
		emptyComponent.setBackground(Color.yellow);
	}

	/**
	 * Is the value in compliance with the possible values constraints :
	 * an instance of ValueFixed within the possible discrete values OR
	 * within the possible interpolated values
	 */
	private boolean isValid(AbstractValue value) {
		// the NULL value is ever possible
		if (value == null)
			return true;
		else
			return currentPossibleValues.isValid(value);
	}

	// overriding stopCellEditing method to validate the value against the possible values
	public boolean stopCellEditing() {
		try {
			// Parsing happens inside getCellEditorValue, so text that ValueFormat cannot read
			// lands in the catch clauses below.
			AbstractValue value = (AbstractValue) getCellEditorValue();

			if (!isValid(value)) {
				JOptionPane.showMessageDialog(getComponent(), "Invalid value",
						"Variable", JOptionPane.WARNING_MESSAGE);
				// The edit is dropped rather than kept open, so the cell keeps its previous value
				// and false is returned.
				cancelCellEditing();
				return false;
			}

			return super.stopCellEditing();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(getComponent(),
					"Cannot parse value", "Variable",
					JOptionPane.WARNING_MESSAGE);
			cancelCellEditing();
			return false;
		} catch (UnitException e) {
			JOptionPane.showMessageDialog(getComponent(), "Invalid value\n"
					+ e.getMessage(), "Variable", JOptionPane.WARNING_MESSAGE);
			cancelCellEditing();
			return false;
		} catch (Throwable t) {
			JOptionPane.showMessageDialog(getComponent(), "Invalid value",
					"Variable", JOptionPane.ERROR_MESSAGE);
			cancelCellEditing();
			return false;
		}
	}

	// Gets the value from the current component
	public Object getCellEditorValue() {
		if (currentComponent == continuousComponent)
			return getContinuousComponentValue();
		else if (currentComponent == discreteComponent)
			return getDiscreteComponentValue();

		// Reached for the empty label; isValid accepts null.
		return null;
	}

	private AbstractValue getContinuousComponentValue() {
		String s = continuousComponent.getText();
		// Empty text means no value, which is always valid; the text is not trimmed, so spaces go
		// to the parser.
		if (s.length() <= 0) return null;
		return ValueFormat.parse(s);
	}

	private AbstractValue getDiscreteComponentValue() {
		Object selectedItem = discreteComponent.getSelectedItem();
		if (selectedItem == null) return null;
		if (selectedItem instanceof AbstractValue) 
			return (AbstractValue) selectedItem;

		// An editable combo can hold typed text instead of a value; it is trimmed and parsed, and
		// blank text maps to null.
		String s = selectedItem.toString().trim();
		if (s.length() > 0) return ValueFormat.parse(s);

		return null;
	}

	private Component getTableCellComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column, boolean isEditor) {

		// The cell value must be a LayersTableModel.Cell, otherwise this cast throws.
		LayersTableModel.Cell cell = (LayersTableModel.Cell) value;
		currentPossibleValues = cell.getPossibleValues();

		if (currentPossibleValues == null || currentPossibleValues.isEmpty()) {
			currentComponent = emptyComponent;
		} else {
			ValueRange[] ranges = currentPossibleValues.getRanges();
			AbstractValue[] values = currentPossibleValues.getValues();

			// Discrete values take precedence even when ranges exist; ranges only make the combo
			// editable, and the text field is used only when there are ranges and no discrete
			// values.
			if (values.length > 0) {
				setupDiscreteComponent(cell.getValue(), values,
						ranges.length > 0);
				currentComponent = discreteComponent;

				// The editor keeps the component's own border, while the renderer drops it and
				// takes the table's row colours to blend into the grid.
				if (isEditor)
					discreteComponent.setBorder(discreteBorder);
				else {
					discreteComponent.setBorder(emptyBorder);
					discreteComponent.setBackground(isSelected ? table
							.getSelectionBackground() : table.getBackground());
				}
			} else {
				// The component is setup with the current value of the cell.
				setupContinuousComponent(cell.getValue());
				currentComponent = continuousComponent;

				if (isEditor)
					continuousComponent.setBorder(continuousBorder);
				else {
					continuousComponent.setBorder(emptyBorder);
					continuousComponent.setBackground(isSelected ? table
							.getSelectionBackground() : table.getBackground());
				}
			}
		}

		return currentComponent;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		return getTableCellComponent(table, value, isSelected, true, row,
				column, true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return getTableCellComponent(table, value, isSelected, hasFocus, row,
				column, false);
	}

	/**
	 * A null value is shown as an empty field.
	 */
	private void setupContinuousComponent(AbstractValue valueFixed) {
		if (valueFixed == null)
			continuousComponent.setText("");
		else {
			continuousComponent.setText(ValueFormat.format(valueFixed));
			// Selecting all lets the user's first keystroke replace the shown value.
			continuousComponent.selectAll();
		}
	}

	/**
	 * Fills the combo box with a leading null entry followed by the possible values,
	 * skipping some of them when their number exceeds the configured maximum.
	 * A null value leaves the editor empty.
	 */
	private void setupDiscreteComponent(AbstractValue valueFixed, AbstractValue[] values,
			boolean interpolationPossible) {
		discreteComponent.setEditable(interpolationPossible);
		discreteComponent.setToolTipText(values.length + " values");
		
		int step = 1;
		boolean limit = Settings.getBoolean("variable_editor.limit");
		
		// Thinning applies only with the limit setting on and an editable combo, where unlisted
		// values can still be typed. Example: 100 values, maximum 30, step = 100 / 30 + 1 = 4, so
		// indices 0, 4, ..., 96 give 25 entries.
		if (limit && interpolationPossible) {
			int maxDisplayed = Settings.getInt("variable_editor.max_discrete_displayed");
			if (maxDisplayed > 0 && values.length > maxDisplayed) {
				discreteComponent.setToolTipText(values.length + " values : not all displayed");
				step = values.length / maxDisplayed + 1;
			}
		}

		Vector comboContent = new Vector();
		// The leading null entry lets the user pick no value.
		comboContent.add(null);

		for (int i = 0; i < values.length; i += step) {
			comboContent.add(values[i]);
		}

		settingUp = true;
		// The finally block clears settingUp even if the model change or selection throws, so
		// later selections still commit.
		try {
			discreteComponent.setModel(new DefaultComboBoxModel(comboContent));

			if (valueFixed != null)
				discreteComponent.setSelectedItem(valueFixed);
			else
				discreteComponent.getEditor().setItem("");
		} finally {
			settingUp = false;
		}
	}

}
