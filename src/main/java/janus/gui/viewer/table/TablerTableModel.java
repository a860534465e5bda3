/*
 * Merges the tables of all valid layers into one grid keyed by each table's first column, for
 * JTable display alongside the column model. The column count comes from the column model, so that
 * model should be refreshed first with the same table datas. Each layer's value columns fill a
 * contiguous span that starts at a running offset, which matches the order in which the column
 * model adds columns. Rows are sorted by key, and repeated keys inside one span open extra rows;
 * refresh then fires a structure change.
 */
package janus.gui.viewer.table;

import janus.gui.viewer.table.layers.TableDataLayer;
import janus.view.table.Table;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class TablerTableModel extends AbstractTableModel
{
	private static final Logger logger = Logger.getLogger(TablerTableModel.class);

	private Tabler tabler;
	private List tableDatas;
	private Object[][] cells;
	private TablerTableColumnModel columnModel;

	public TablerTableModel(Tabler tabler, TablerTableColumnModel columnModel)
	{
		super();
		this.tabler = tabler;
		this.tableDatas = new ArrayList();
		this.cells = new Object[0][0];
		this.columnModel = columnModel;
	}
	public void addTableData(TableData tableDataToAdd)
	{
		tableDatas.add(tableDataToAdd);
	}
	public void removeTableData(TableData tableDataToRemove)
	{
		if (!tableDatas.contains(tableDataToRemove))
		{
			return;
		}
		tableDatas.remove(tableDataToRemove);
	}
	public void refresh()
	{
		refreshContents(tabler.getTablerParameters());
		fireTableStructureChanged();
	}
	private void refreshContents(TablingTablerParameters tablerParameters)
	{
		// Includes the key column, so each TableRow holds columnsNumber - 1 value cells.
		int columnsNumber = columnModel.getColumnCount();
		// Sorted by RowKey, so the rows come out ordered by key and then by occurrence index.
		TreeMap rows = new TreeMap();
		// First value-cell index of the current layer's span.
		int columnOffset = 0;
		ValidTableDatasLayersIterator it = new ValidTableDatasLayersIterator(tableDatas);
		while(it.hasNext())
		{
			TableDataLayer tableDataLayer = it.nextTableDataLayer();
			try
			{
				Table table = tableDataLayer.getTable(tablerParameters);
				Object[][] lines = table.getColumns();
				for (int l = 0; l < lines.length; l++)
				{
					Object key = lines[l][0];
					// Keys must be Comparable to be sorted in the TreeMap; any other key, null
					// included, aborts the whole refresh with a RuntimeException.
					if (!(key instanceof Comparable))
					{
						throw new RuntimeException("key not instance of Comparable (" + (key == null ? "null" : key.getClass().toString()) + ")");
					}
					TableRow rowToModify = null;
					int index = 0;
					RowKey rowKey = new RowKey((Comparable) key, index);
					// Looks for the first row with this key whose cells in the layer's span are
					// still free, moving to the next index when they are taken. Example: a table
					// with two lines keyed 5 fills row (5,0), then finds that span used and
					// creates row (5,1).
					while(rows.containsKey(rowKey))
					{
						rowToModify = (TableRow) rows.get(rowKey);
						// The span ends at offset + columnsCount - 2, because columnsCount counts
						// the key column as well.
						if (rowToModify.areCellsFree(columnOffset, columnOffset + table.getColumnsCount() -2))
						{
							break;
						} else {
							index++;
							rowKey = new RowKey((Comparable) key, index);
							rowToModify = null;
						}
					}
					// No free row was found; the loop stopped at an unused index, so rowKey
					// already names the new row.
					if (rowToModify == null) 
					{
						rowToModify = new TableRow(columnsNumber - 1);
						rows.put(rowKey, rowToModify);
					}
					for (int c = 1; c < table.getColumnsCount(); c++)
					{
						rowToModify.addToCell(columnOffset + (c-1), lines[l][c]);
					}
				}
				// Moves past this layer's value columns; a layer that threw is not counted, in the
				// same way the column model gives it no columns.
				columnOffset += table.getColumnsCount() - 1;
			} catch (TablingException e)
			{
				logger.error(e);
			}
		}
		// Column 0 of each row gets the key and the other columns get the merged value cells.
		cells = new Object[rows.size()][columnsNumber];
		int l = 0;
		for (Iterator it2 = rows.entrySet().iterator(); it2.hasNext(); )
		{
			Map.Entry mapEntry = (Map.Entry) it2.next();
			RowKey rowKey = (RowKey) mapEntry.getKey();
			TableRow row = (TableRow)mapEntry.getValue();
			cells[l][0] = rowKey.getKey();
			for (int c = 0; c < columnsNumber - 1; c++)
			{
				cells[l][c+1] = row.getCell(c);
			} 
			l++;
		}
	}
	//	TableModel interface
	public Class getColumnClass(int c)
	{
		return columnModel.getColumnClass(c);
	}
	public int getColumnCount()
	{
		return columnModel.getColumnCount();
	}
	public String getColumnName(int c)
	{
		// String.valueOf turns a null header into the text "null".
		return String.valueOf(columnModel.getColumn(c).getHeaderValue());
	}
	public int getRowCount()
	{
		// Row count from the last refresh; zero before the first one.
		return cells.length;
	}
	public Object getValueAt(int l, int c)
	{
		return cells[l][c];
	}
	/**
	 * Identifies a row by its key plus an index that tells apart rows sharing that key.
	 */
	private static class RowKey implements Comparable
	{
		private Comparable key;
		private int index;
		public RowKey(Comparable key, int index)
		{
			super();
			this.key = key;
			this.index = index;
		}
		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object o)
		{
			return key.equals(((RowKey)o).key) && (index == ((RowKey)o).index);
		}
		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			// Derived from toString, so an equal key and index give equal hashes as long as the
			// key's toString agrees with its equals.
			return toString().hashCode();
		}
		public String toString()
		{
			return "key=" + key.toString() + "/index=" + Integer.toString(index);
		}
		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o)
		{
			RowKey other = (RowKey) o;
			if (key.compareTo(other.key) != 0) return key.compareTo(other.key);
			// Ties on key fall back to index order; indices start at 0 and grow by one, so the
			// subtraction stays small.
			return index - other.index;
		}
		public Comparable getKey()
		{
			return key;
		}
	}
}
