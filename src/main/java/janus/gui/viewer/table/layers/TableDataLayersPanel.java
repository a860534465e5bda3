/*
 * Table variant of the layers panel: it adds no custom buttons and renders layer properties with a
 * TablePropertyCellRenderer.
 */
package janus.gui.viewer.table.layers;

import janus.gui.viewer.common.layers.RenderDataLayersPanel;
import janus.gui.viewer.table.TablePropertyCellRenderer;

import java.util.Collections;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class TableDataLayersPanel extends RenderDataLayersPanel
{
	private static final Logger logger = Logger.getLogger(TableDataLayersPanel.class);
	public TableDataLayersPanel()
	{
		super();
		setName("TableDataLayersPanel");
	}
	/**
	 * @see janus.gui.viewer.common.layers.RenderDataLayersPanel#getCustomLayersButtons()
	 */
	protected List getCustomLayersButtons()
	{
		// Returns the shared immutable empty list, so no buttons are added.
		return Collections.EMPTY_LIST;
	}
	/**
	 * @see janus.gui.viewer.common.layers.RenderDataLayersPanel#getRenderPropertyCellRenderer()
	 */
	protected TableCellRenderer getRenderPropertyCellRenderer()
	{
		// A new renderer is created on each call, built with the flag set to true.
		return new TablePropertyCellRenderer(true);
	}
}
