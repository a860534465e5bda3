package janus.gui.chart.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * This class defines a color table cell editor.
 * It uses a dialog based color chooser 
 * to change the contents of a color cell table table.
 */
public class ColorTableCellEditor extends DefaultCellEditor {
	private JColorChooser colorChooser     = null;
	private JDialog       colorChooserDialog = null;
	private JButton       editorButton     = new JButton();
	
	private Color         currentColor;

	/**
	 * Instanciates the color table editor.
	 */
	public ColorTableCellEditor() {
		// The combo box only satisfies the superclass constructor; editorComponent is replaced
		// with the button just below.
		super(new JComboBox());
		
		editorButton.setBorderPainted(false);
		
		editorComponent = editorButton;
		// One click starts editing, so a single click on a color cell opens the chooser.
		setClickCountToStart(1); // This is where the number
		// determines how many clicks
		// before allowing edits...

		this.colorChooser = null;
		this.colorChooserDialog = null;

		// ActionListener called when editing is finished
		editorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fireEditingStopped();
			}
		});

		// ActionListener used to present the user with the
		// colour chooser in a dialog
		editorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The button shows the cell's current color, and the chooser opens preset to it.
				editorButton.setBackground(currentColor);
				getColorChooser().setColor(currentColor);
				// The dialog is modal, so this call blocks until it closes. Only the OK listener
				// updates currentColor, so Cancel keeps the cell's previous color.
				getColorChooserDialog().setVisible(true);
			}
		});

	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	/**
	 * The chooser is created on first use and reused, so it keeps its state across edits.
	 */
	private JColorChooser getColorChooser() {
		if (this.colorChooser == null) {
			colorChooser = new JColorChooser();
		}
		return this.colorChooser;
	}

	private JDialog getColorChooserDialog() {
		if (colorChooserDialog == null) {
			ActionListener okListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentColor = getColorChooser().getColor();
				}
			};

			// Created once with the button as parent; later edits reuse the same dialog and OK
			// listener.
			colorChooserDialog = JColorChooser.createDialog(
					editorButton, "Color Chooser", true, getColorChooser(),
					okListener, null);
		}

		return this.colorChooserDialog;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Records the cell's color before the button is shown; a value that is not a Color throws
		// ClassCastException.
		currentColor = (Color) value;
		return editorComponent;
	}
}
