/*
 * Presents several table models with the same columns as one table: their rows are stacked in the
 * order the models were added, and one extra column is inserted that shows a single value per
 * source model. Column names and classes come from the first model only. Every read, write or
 * editability query walks the models, adding up row counts until it reaches the model holding the
 * requested row, then maps the column around the inserted one. Source events are re-fired with
 * rows shifted by that model's offset and columns shifted past the inserted one.
 */
package org.brametro.tools.table;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableModelConcat extends AbstractTableModel implements TableModelListener {
	/**
	 * Position of the inserted column in this model's column numbering; columns at or after it map
	 * to source column minus one.
	 */
	private int addedColumnIndex;

	private Class addedColumnClass;

	private String addedColumnName;

	private boolean addedColumnIsEditable;

	/**
	 * Parallel to values: entry i of each list belongs to the same source model, so both are only
	 * ever appended together.
	 */
	protected ArrayList models;

	protected ArrayList values;

	public TableModelConcat(int addedColumnIndex, Class addedColumnClass, String addedColumnName,
			boolean addedColumnIsEditable) {
		super();
		this.addedColumnIndex = addedColumnIndex;
		this.addedColumnClass = addedColumnClass;
		this.addedColumnName = addedColumnName;
		this.addedColumnIsEditable = addedColumnIsEditable;

		models = new ArrayList();
		values = new ArrayList();
	}

	/**
	 * @param value value of the added column for the rows of the model
	 * @param model model whose rows are appended
	 */
	public void addModel(Object value, TableModel model) {
		// Both lists grow in the same call, which keeps the model and its value at the same index
		// for getValueAt and setValueAt.
		models.add(model);
		values.add(value);
		// Registration lets tableChanged translate and re-fire every change made in this source.
		model.addTableModelListener(this);
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		// With no source model there are no column definitions to consult.
		if (models.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (columnIndex == addedColumnIndex) {
			return addedColumnClass;
		}
		// Example with the inserted column at 1: column 0 maps to source column 0, and column 3
		// maps to source column 2.
		if (columnIndex < addedColumnIndex) {
			return getFirstModel().getColumnClass(columnIndex);
		} else {
			return getFirstModel().getColumnClass(columnIndex - 1);
		}
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		if (models.isEmpty()) {
			return 0;
		}
		// Assumes all models share the first model's column count; the one extra column is the
		// inserted one.
		return getFirstModel().getColumnCount() + 1;
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		if (models.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (columnIndex == addedColumnIndex) {
			return addedColumnName;
		}
		if (columnIndex < addedColumnIndex) {
			return getFirstModel().getColumnName(columnIndex);
		} else {
			return getFirstModel().getColumnName(columnIndex - 1);
		}
	}

	/**
	 * Throws the list's IndexOutOfBoundsException when no model has been added yet.
	 */
	public TableModel getFirstModel() {
		return (TableModel) models.get(0);
	}

	/*
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (models.isEmpty()) {
			return 0;
		}
		int result = 0;
		for (Iterator it = models.iterator(); it.hasNext();) {
			TableModel tm = (TableModel) it.next();
			result += tm.getRowCount();
		}
		return result;
	}

	/*
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		int idx = 0;
		int iModel = 0;
		int nb = models.size();
		// Example with models of 3 and 5 rows: for row 4, the first model fails 0+3 > 4, idx
		// becomes 3, and the second model passes 3+5 > 4, giving local row 1. Models with zero
		// rows are skipped this way.
		for (int i = 0; i < nb; i++) {
			TableModel tm = (TableModel) models.get(i);
			int tmRowCount = tm.getRowCount();
			if (idx + tmRowCount > rowIndex) {
				if (columnIndex == addedColumnIndex) {
					return values.get(iModel);
				}
				if (columnIndex < addedColumnIndex) {
					return tm.getValueAt(rowIndex - idx, columnIndex);
				} else {
					return tm.getValueAt(rowIndex - idx, columnIndex - 1);
				}
			}
			iModel++;
			idx += tmRowCount;
		}
		// Reached when the row is at or past the total row count.
		throw new IllegalArgumentException();
	}

	/*
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		int idx = 0;
		int iModel = 0;
		for (Iterator it = models.iterator(); it.hasNext();) {
			TableModel tm = (TableModel) it.next();
			int tmRowCount = tm.getRowCount();
			if (idx + tmRowCount > rowIndex) {
				if (columnIndex == addedColumnIndex) {
					return addedColumnIsEditable;
				}
				if (columnIndex < addedColumnIndex) {
					return tm.isCellEditable(rowIndex - idx, columnIndex);
				} else {
					return tm.isCellEditable(rowIndex - idx, columnIndex - 1);
				}
			}
			iModel++;
			idx += tmRowCount;
		}
		throw new IllegalArgumentException();
	}

	/*
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int idx = 0;
		int iModel = 0;
		for (Iterator it = models.iterator(); it.hasNext();) {
			TableModel tm = (TableModel) it.next();
			int tmRowCount = tm.getRowCount();
			if (idx + tmRowCount > rowIndex) {
				if (columnIndex == addedColumnIndex) {
					// When the inserted column is not editable, the write is dropped without an
					// exception.
					if (addedColumnIsEditable) {
						values.set(iModel, aValue);
					}
				} else {
					if (columnIndex < addedColumnIndex) {
						tm.setValueAt(aValue, rowIndex - idx, columnIndex);
					} else {
						tm.setValueAt(aValue, rowIndex - idx, columnIndex - 1);
					}
				}
				return;
			}
			iModel++;
			idx += tmRowCount;
		}
		throw new IllegalArgumentException();
	}

	/*
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		int newFirstRow, newLastRow;
		if (e.getFirstRow() != TableModelEvent.HEADER_ROW) {
			newFirstRow = newLastRow = -1;
			int idx = 0;
			for (Iterator it = models.iterator(); it.hasNext();) {
				TableModel tm = (TableModel) it.next();
				// Identity comparison: the event's source must be the very model instance that was
				// added.
				if (tm == e.getSource()) {
					// The event's first row is offset by the rows of all models that come before
					// the source model.
					newFirstRow = e.getFirstRow() + idx;
					// Integer.MAX_VALUE means "up to the last row" and must not be shifted
					newLastRow = e.getLastRow() == Integer.MAX_VALUE ? Integer.MAX_VALUE : e.getLastRow() + idx;
					break;
				}
				idx += tm.getRowCount();
			}
		} else {
			// -1 equals TableModelEvent.HEADER_ROW, so a header event stays a header event.
			newFirstRow = -1;
			newLastRow = -1;
		}

		int newColumn;
		if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
			// -1 equals TableModelEvent.ALL_COLUMNS, so the "all columns" meaning is kept.
			newColumn = -1;
		} else if (e.getColumn() < addedColumnIndex) {
			newColumn = e.getColumn();
		} else {
			// Source columns at or after the inserted position move one to the right, mirroring
			// getColumnClass.
			newColumn = e.getColumn() + 1;
		}

		TableModelEvent newEvent = new TableModelEvent(this, newFirstRow, newLastRow, newColumn, e.getType());
		fireTableChanged(newEvent);
	}
}
