/*
 * Layer tying a table data to table rendering: it supplies table-specific data parameters and a
 * table property, and fetches tables from the table data's producer using the tabler parameters.
 * Tabler events that change the X axis variable or the parameters make it re-check validity, drop
 * its cached table and notify render listeners.
 */
package janus.gui.viewer.table.layers;

import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TablerEvent;
import janus.gui.viewer.table.TablerListener;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;
import janus.view.table.Table;
import janus.view.table.TableProperty;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import org.apache.log4j.Logger;

public class TableDataLayer extends RenderDataLayer implements TablerListener
{
	private static final Logger logger = Logger.getLogger(TableDataLayer.class);
	/**
	 * Last fetched table, cleared by clearCache and by tabler events; getTable stores each result
	 * here but always fetches again.
	 */
	private Table cachedTable = null;
	public TableDataLayer(TableData tableData)
	{
		super(tableData);
	}
	/**
	 * @see janus.gui.viewer.common.layers.RenderDataLayer#clearCache()
	 */
	protected void clearCache()
	{
		cachedTable = null;
	}
	/**
	 * @see janus.gui.viewer.common.layers.RenderDataLayer#createRenderingDataParameters()
	 */
	protected RenderingDataParameters createRenderingDataParameters()
	{
		return new TablingDataParameters(renderDataLayered.getVariables());
	}
	/**
	 * @see janus.gui.viewer.common.layers.RenderDataLayer#createRenderProperty()
	 */
	protected RenderProperty createRenderProperty()
	{
		return new TableProperty();
	}
	public Table getTable(TablingTablerParameters tablerParams) throws TablingException
	{
		// Logged at info level on every call.
		logger.info("getTable : " + tablerParams + ", " + getRenderingDataParameters());
		cachedTable = getTableData().getTableProducer().getTable(tablerParams, getTablingDataParameters());
		return cachedTable;
	}
	public TableData getTableData()
	{
		// The cast relies on the layered data being the TableData given to the constructor.
		return (TableData) renderDataLayered;
	}
	public TableProperty getTableProperty()
	{
		return (TableProperty) getRenderProperty();
	}
	public TablingDataParameters getTablingDataParameters()
	{
		return (TablingDataParameters) getRenderingDataParameters();
	}
	/**
	 * @see janus.gui.viewer.table.TablerListener#onTablerEvent(janus.gui.viewer.table.TablerEvent)
	 */
	public void onTablerEvent(TablerEvent e)
	{
		switch(e.getType())
		{
			// event types that invalidate the cached table
			case TablerEvent.X_AXIS_VARIABLE_CHANGED :
			case TablerEvent.PARAMETERS_CHANGED :
				// Validity and cache are updated before the notification, so listeners that
				// refresh in response see the new state.
				updateValidity();
				cachedTable = null;
				getEventSender().fireRenderChanged();
				break;
			default :
				// Other event types leave the layer unchanged.
				break;
		}
	} 
	public void setTableProperty(TableProperty newTableProperty)
	{
		// Stored through the base class, so getTableProperty returns it cast back.
		super.setRenderProperty(newTableProperty);
	}
}
