package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * A colour mode of the chart: a table of colour (column 0), visibility (column 1) and description
 * (column 2), one row per class of states, and the colour of a state.
 */
public abstract class ColorCodeTableModel extends AbstractTableModel {

	/**
	 * Colour and description of the row used for a cell without the state looked for.
	 */
	protected static final Color noStateColor = Color.lightGray;

	protected static final String noStateString = " No data ";

	private static final String[] COLUMN_NAMES = { "Color", "Visible", "Description" };

	/**
	 * Parallel to COLUMN_NAMES. Subclasses must return values of these classes from getValueAt for
	 * columns 0 to 2.
	 */
	private static final Class[] COLUMN_CLASSES = { Color.class, Boolean.class, String.class };

	/**
	 * Returns the colour of a state, or null when its row is not visible. A null state is a cell
	 * without that state.
	 */
	public abstract Color getStateColor(MiniMaterialState miniMatState);

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * No range check; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public Class getColumnClass(int columnIndex) {
		return COLUMN_CLASSES[columnIndex];
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	/**
	 * Colour and visibility can be edited, not the description.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex < 2;
	}
}
