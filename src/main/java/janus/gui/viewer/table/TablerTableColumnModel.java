/*
 * Builds grouped Swing table columns from a list of table datas, with headers on two levels. Each
 * refresh empties the model, asks every valid layer of every table data for a table using the
 * tabler's current parameters, and adds one shared leading column plus one column for each
 * remaining header. The columns of one layer form a layer group, and that group is nested in a
 * group for its table data. Column classes are gathered in the same order, so getColumnClass only
 * reflects the data as of the last refresh.
 */
package janus.gui.viewer.table;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.table.layers.TableDataLayer;
import janus.view.table.Table;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.tools.table.groupableheader.ColumnGroup;
import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;

public class TablerTableColumnModel extends GroupableTableColumnModel
{
	private static final Logger logger = Logger.getLogger(TablerTableColumnModel.class);
	private Tabler tabler;
	/**
	 * Table datas in display order; refreshColumns walks them in this order and so fixes the
	 * left-to-right column order.
	 */
	private List tableDatas;
	private String[] columnsNames;
	/**
	 * Classes indexed by model column, rebuilt on each refresh; entry 0 is the shared key column's
	 * class.
	 */
	private Class[] columnsClasses;
	private TablerStringsManager stringsManager;

	public TablerTableColumnModel(Tabler tabler, TablerStringsManager tablerStringManager)
	{
		super();
		this.tabler = tabler;
		this.tableDatas = new ArrayList();
		this.columnsNames = new String[0];
		this.columnsClasses = new Class[0];
		this.stringsManager = tablerStringManager;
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
		refreshColumns(tabler.getTablerParameters());
	}
	private void refreshColumns(TablingTablerParameters tablerParameters)
	{
		// Always removes index 0, because each removal shifts the remaining columns down.
		while(getColumnCount() > 0)
		{
			removeColumn(getColumn(0));
		}
		// Model index for the next column; it keeps counting across all layers, so view column k
		// reads data column k.
		int iColumnModel = 0;
		List columnsClassesList = new ArrayList();
		String firstColumnName = null;
		Class firstColumnClass = null;
		Iterator it = tableDatas.iterator();
		while (it.hasNext())
		{
			TableData tableData = (TableData) it.next();
			AbsoluteRefs dataRefs = tableData.getDataRefs();
			String tableDataLegend = stringsManager.getLegendForData(dataRefs);
			ColumnGroup tableDataColumnGroup = new ColumnGroup(tableDataLegend);
			int nbLayers = tableData.getLayersCount();
			for (int iLayer = 0; iLayer < nbLayers; iLayer++)
			{
				TableDataLayer tableDataLayer = (TableDataLayer) tableData.getLayer(iLayer);
				if (tableDataLayer.isValid())
				{
					try
					{
						Table table = tableDataLayer.getTable(tablerParameters);
						String[] headers = table.getHeaders();
						Class[] classes = table.getColumnsClasses();
						// Only the first layer that yields a table creates the shared key column,
						// and later layers are only checked against it. Example: layers with
						// headers [x,a,b] and [x,c] give the columns x,a,b,c.
						if ((firstColumnName == null) && (firstColumnClass == null))
						{
							firstColumnName = headers[0];
							firstColumnClass = classes[0];
							TableColumn tc = new TableColumn(iColumnModel++);
							tc.setHeaderValue(headers[0]);
							tc.setCellEditor(null);
							tc.setCellRenderer(null);
							addColumn(tc);
						} else {
							if (!firstColumnName.equalsIgnoreCase(headers[0])) logger.warn("First columns headers differs ! : " + firstColumnName + " != " + headers[0]);
							if (!firstColumnClass.equals(classes[0])) logger.warn("First columns class differs ! : " + firstColumnClass + " != " + classes[0]);
						}
						// The layer group's legend is built from the layer and the tabler's X
						// variable.
						String tableDataLayerLegend = stringsManager.getLegendForRenderDataLayer(tableDataLayer, tabler.getTablerParameters().getXVariable());
						ColumnGroup tableDataLayerColumnGroup = new ColumnGroup(tableDataLayerLegend);
						for (int i = 1; i < headers.length; i++)
						{
							TableColumn tc = new TableColumn(iColumnModel++);
							tc.setHeaderValue(headers[i]);
							tc.setCellEditor(null);
							tc.setCellRenderer(null);
							addColumn(tc);
							tableDataLayerColumnGroup.add(tc);
							columnsClassesList.add(classes[i]);
						}
						tableDataColumnGroup.add(tableDataLayerColumnGroup);
					} catch (TablingException e)
					{
						// A layer whose table fails is logged and skipped, so it adds no columns
						// and no layer group.
						logger.error(e);
					}
				}
			}
			// The table-data group is added even when none of its layers produced columns.
			addColumnGroup(tableDataColumnGroup);
		}
		// Slot 0 holds the key class; if no layer produced a table, the array has length 1 with a
		// null entry.
		columnsClasses = new Class[columnsClassesList.size() + 1];
		columnsClasses[0] = firstColumnClass;
		for (int i = 0; i < columnsClassesList.size(); i++)
		{
			columnsClasses[i + 1] = (Class) columnsClassesList.get(i);
		}
		logger.debug("refreshColumns : " + getColumnCount() + " columns");
	}
	/**
	 * c is a model column index; a value outside the last refresh's range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Class getColumnClass(int c)
	{
		return columnsClasses[c];
	}
}
