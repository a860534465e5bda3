/*
 * Iterates the valid layers of a list of table datas, in table-data order and then in layer order.
 * Validity is checked once, when the iterator is built, so later changes are not seen; remove is
 * not supported.
 */
package janus.gui.viewer.table;

import janus.gui.viewer.table.layers.TableDataLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ValidTableDatasLayersIterator implements Iterator
{
	private List layers;
	private Iterator internalIterator;

	public ValidTableDatasLayersIterator(List tableDatas)
	{
		super();
		layers = new ArrayList();
		Iterator it = tableDatas.iterator();
		while (it.hasNext())
		{
			TableData tableData = (TableData) it.next();
			for (int i = 0; i < tableData.getLayersCount(); i++)
			{
				TableDataLayer layer = tableData.getTableDataLayer(i);
				if (layer.isValid()) {
					layers.add(layer);
				}
			}
		}
		internalIterator = layers.iterator();
	}
	public boolean hasNext()
	{
		return internalIterator.hasNext();
	}
	public Object next()
	{
		return internalIterator.next();
	}
	public void remove()
	{
		throw new UnsupportedOperationException("remove");
	}
	public TableDataLayer nextTableDataLayer()
	{
		return (TableDataLayer) next();
	}
}
