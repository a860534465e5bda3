package janus.gui.module.selection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editor of a DisplayedData cell: a button, whose other listeners open the properties
 * dialog of the edited value. Editing stops once they have run (buttons notify their listeners
 * from the last added to the first).
 */
public class DisplayedDataEditor extends AbstractCellEditor implements TableCellEditor {

	private JButton button;
	private DisplayedData displayedData;

	public DisplayedDataEditor(JButton button) {
		this.button = button;
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Keeps the edited value, so getCellEditorValue returns the same instance. Values that are
		// not DisplayedData make this cast throw.
		displayedData = (DisplayedData) value;
		return button;
	}

	public Object getCellEditorValue() {
		return displayedData;
	}
}
