package janus.gui.viewer.common.layers;

import janus.data.DataVariableValues;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.debug.Assertion;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.RenderDataLayeredListener;
import janus.gui.viewer.common.ViewerEvent;
import janus.gui.viewer.common.ViewerListener;
import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;
import janus.view.Producer2D;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.tools.JTableToolbox;

/**
 *
 * LayersTableModel
 *
 * An AbstractTableModel used to display layers in a matrixial form
 * (rows = layers, columns = variables).
 * Also supports hiding of axis variables.
 *
 * Each row wraps one RenderDataLayer.
 *
 */

public class LayersTableModel extends AbstractTableModel
	implements RenderDataLayeredListener, ViewerListener, RenderDataLayerListener
{
	//===================== Data members =============================

	private static final Logger logger = Logger.getLogger(LayersTableModel.class);

	/** do we allow to edit the renderProperty of a row */
	private boolean renderPropertyColumnIsEditable;


	/**
	 * rows = list of Row
	 * each row corresponds to a layer
	 */
	private ArrayList rows;

	/**
	 *
	 * columns : list of Column.
	 * This array contains the first columns for the real model variables,
	 * and the last column for the renderProperty (the colored bar).
	 *
	 */
	private ArrayList columns;

	/** the RenderDataLayered we are listening to */
	private RenderDataLayered renderDataLayered;


	//==================== Inner Classes ======================

	public class Column
	{
		/**
		 * the variable of this column.
		 * Equals to null if this column is a renderPropertyColumn
		 */
		private Variable variable;

		/** true if we want the column to be visible, ie the variable is not a renderer axis */
		private boolean visible;

		/** true if this column represents a RenderProperty (the colored bar) */
		private boolean renderPropertyColumn;

		/**
		 * Builds the render property column. Its variable stays null, so getTag returns
		 * RenderProperty.class and isVisible skips this column.
		 */
		public Column()
		{
			variable = null;
			visible = true;
			renderPropertyColumn = true;
		}

		public Column(Variable variable)
		{
			this.variable = variable;
			visible = true;
			renderPropertyColumn = false;
		}

		public boolean isVisible2()
			{ return visible; }

		public boolean isRenderPropertyColumn()
			{ return renderPropertyColumn; }

		public void setVisible(boolean newVisible)
			{ visible = newVisible; }

		public Variable getVariable()
			{ return variable; }

		/**
		 * returns a tag object representing this column
		 */
		public Object getTag()
		{
			// The tag is what findColumnIndex matches and what setupTable uses as the TableColumn
			// identifier, so both must agree.
			if (renderPropertyColumn)
				{ return RenderProperty.class; }
			else
				{ return variable; }
		}

	}


	/** represens a cell of the table, with all its useful attributes */
	public class Cell implements Comparable
	{
		private AbstractValue value;

		private DataVariableValues possibleValues;

		public Cell(AbstractValue value, DataVariableValues	possibleValues)
		{
			this.value = value;
			this.possibleValues	= possibleValues;
		}

		public String getString()
		{
			if (value == null)
				{ return ""; }
			else
				{ return ValueFormat.formatBestUnit(value); }
		}

		public String getTooltip()
		{
			if (possibleValues == null)
				{ return null; }
			else
				{ return possibleValues.getTooltip(); }
		}

		public DataVariableValues getPossibleValues()
			{ return possibleValues; }

		public AbstractValue getValue()
			{ return value; }

		/**
		 * Null values sort after non-null ones, and two nulls compare equal.
		 */
		public int compareTo(Object o)
		{
			Cell other = (Cell)o;
			if (value == null && other.value == null) { return 0; }
			if (value != null && other.value == null) { return -1; }
			if (value == null && other.value != null) { return 1; }
			return value.compareTo(other.value);
		}

	}

	/**
	 * one row of the table.
	 * a row wraps one RenderDataLayer
	 */
	public class Row
	{
		private RenderDataLayer layer;

		public Row(RenderDataLayer layer)
			{ this.layer = layer; }

		public RenderDataLayer getLayer()
			{ return layer; }

		public RenderProperty getRenderProperty()
			{ return layer.getRenderProperty(); }

		public void setRenderProperty(RenderProperty newRenderProperty)
			{ layer.setRenderProperty(newRenderProperty); }

		/**
		 * returns null if no fixed value for this variable
		 */
		public AbstractValue getVariableFixedValue(Variable v)
		{
			// Returns null when the layer has no parameters yet, or when v is left free by them.
			RenderingDataParameters p = layer.getRenderingDataParameters();
			if (p == null) { return null; }
			if (! p.isVariableFixed(v)) { return null; }
			return p.getVariableFixedValue(v);
		}

		/** returns the Cell object for this column */
		public Cell getCellAt(Column c)
		{
			// Precondition: the render property column has no variable and no Cell, so callers
			// must handle it first.
			Assertion.verify(!c.isRenderPropertyColumn(), "column is RenderProperty column");

			Variable v = c.getVariable();

			AbstractValue fixedValue = getVariableFixedValue(v);
			DataVariableValues possibleValues = null;

			// Any failure here leaves possibleValues null. The Cell still shows the fixed value,
			// and getTooltip returns null.
			try {

				Producer2D producer2D = renderDataLayered.getProducer2D();
				RenderingDataParameters dp = layer.getRenderingDataParameters();

				// query the possible values with this variable and the hidden
				// (axis) variables unfixed, the other visible variables keeping
				// their fixed values
				RenderingDataParameters dpQuery = dp.newInstance();
				Variable[] variables = renderDataLayered.getVariables();
				for (int i=0; i<variables.length; i++)
				{
					Variable v2 = variables[i];

					// The column's own variable and every hidden axis variable are freed. The
					// producer then lists all values of v that are compatible with the remaining
					// fixed values.
					if (v2.equals(v) || !isVisible(v2))
						{ dpQuery.unfixVariableValue(v2); }
				}

				possibleValues = producer2D.getVariableAvailableValues(dpQuery, v);
			}
			catch (Throwable t)
				{ t.printStackTrace(); }

			return new Cell(fixedValue, possibleValues);
		}

		/**
		 * v is fixed first so the preferred values of the other variables are computed against its
		 * new value.
		 */
		public void setVariableFixedValue(Variable v, AbstractValue newValue)
		{
			RenderingDataParameters params = layer.getRenderingDataParameters();
			params.fixVariableValue(v, newValue);

			// give the other unfixed visible variables their preferred values
			Variable[] variables = renderDataLayered.getVariables();
			for (int i=0; i<variables.length; i++)
			{
				Variable v2 = variables[i];

				if (v2.equals(v)) { continue; }
				// Variables that are already fixed keep their value. Only free, visible variables
				// get a default.
				if (params.isVariableFixed(v2)) { continue; }
				if (!isVisible(v2)) { continue; }

				AbstractValue value = renderDataLayered.getProducer2D()
					.getVariablePreferredValue(params, v2);
				params.fixVariableValue(v2, value);
			}

			// Setting the parameters back clears the layer cache and notifies the layer's
			// listeners.
			layer.setRenderingDataParameters(params);
		}

	}



	//===================== Methods =============================


	/**
	 * constructor
	 */
	public LayersTableModel(RenderDataLayered renderDataLayered)
	{
		// store data
		this.renderDataLayered = renderDataLayered;
		// The model is registered before rows are built, so layers added afterwards arrive through
		// onRenderDataLayeredEvent.
		this.renderDataLayered.addRenderDataLayeredListener(this);

		Variable[] variables = renderDataLayered.getVariables();

		// create rows and columns
		rows = new ArrayList();
		// The variable columns come first, in getVariables order, and the render property column
		// is always last, at index variables.length.
		columns = new ArrayList();

		// first,create columns for the different variables
		for (int i=0; i<variables.length; i++)
		{
			Variable v = variables[i];
			Column c = new Column(v);
			columns.add(c);
		}

		// then create the column for the RenderProperty
		columns.add(new Column());

		// add rows
		for (int i=0; i<renderDataLayered.getLayersCount(); i++)
		{
			RenderDataLayer layer = renderDataLayered.getLayer(i);
			addLayer(layer);
		}

		// setting up axes
		Set axisVariablesSet = new HashSet();
		Variable[] axisVariablesArray = renderDataLayered.getViewer2D().getAxisVariables();
		for (int i=0; i<axisVariablesArray.length; i++)
			{ axisVariablesSet.add(axisVariablesArray[i]); }

		// Axis columns are hidden before the trailing empty row is considered, because visibility
		// decides which variables get defaults.
		setAxisVariables(axisVariablesSet);

		// add a final empty row
		if (needEmptyRow())
			{ addEmptyRow(); }

	}

	private void addLayer(RenderDataLayer layer)
	{
		Row r = new Row(layer);
		rows.add(r);

		// The row is appended first, so the inserted index is the new last row.
		fireTableRowsInserted(rows.size()-1, rows.size()-1);

		// The model follows each layer's parameter and render property changes through
		// onRenderDataLayerEvent.
		layer.addListener(this);
	}

	private void removeLayer(RenderDataLayer layer)
	{
		int index = findRowIndex(layer);
		if (index < 0)
			{ throw new RuntimeException("Layer not found !"); }
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public int getRowCount()
		{ return rows.size(); }

	//---------------------------------------

	/**
	 * returns the RenderDataLayer at row # row
	 */
	public RenderDataLayer getLayerAt(int row)
	{
		 return ((Row) rows.get(row)).getLayer();
	}

	// ==========================

	private boolean needEmptyRow()
	{
		// do we have only one Variable (besides the RenderProperty) ???
		if (renderDataLayered.getVariables().length <= 1)
			{ return false; }

		// are all rows valid ???
		boolean allValid = true;
		Iterator it = rows.iterator();
		while (it.hasNext() && allValid)
		{
			Row r = (Row) it.next();
			allValid = allValid && r.getLayer().isValid();
		}

		if (allValid)
			{ return true; }
		else
			{ return false; }
	}



	private void addEmptyRow()
	{
		// A failure is only logged, and the table stays without the extra row.
		try
			{ renderDataLayered.addEmptyLayer(); }
		catch (RenderingException e)
			{ logger.error(e); }
	}

	// -------------------------------

	/**
	 * returns the column index for the column specified by tag.
	 * Tag can be either a Variable object or renderProperty.class
	 */
	private int findColumnIndex(Object tag)
	{
		int i = 0;
		Iterator it = columns.iterator();
		while (it.hasNext())
		{
			Column c = (Column) it.next();
			if (c.getTag().equals(tag))
				{ return i; }
			i++;
		}

		// Throws instead of returning -1, so callers never receive a missing index.
		throw new RuntimeException("Column tagged [" + tag + "] not found");
	}

	/**
	 * returns the row index corresponding to the given layer
	 */
	private int findRowIndex(RenderDataLayer layer)
	{
		int i = 0;
		Iterator it = rows.iterator();
		while (it.hasNext())
		{
			Row r = (Row) it.next();
			// Rows are matched by identity, not equals.
			if (r.getLayer() == layer)
				{ return i; }
			i++;
		}

		throw new RuntimeException("Row for layer [" + layer + "] not found");
	}

	// ------------------------------------

	private Column getColumn(int columnIndex)
	{
		return (Column) columns.get(columnIndex);
	}

	/**
	 * returns the Class of the column c (column index counts all (hidden and visible) columns)
	 */
	public Class getColumnClass(int columnIndex)
	{
		// The index maps straight into columns. Hidden axis columns are still in that list and are
		// only hidden by the column model.
		Column c = getVisibleColumn(columnIndex);

		if (c.isRenderPropertyColumn())
			{ return RenderProperty.class; }
		else
			{ return FunctionVariableValues.class; }

	}

	public String getColumnName(int columnIndex)
	{
		Column c = getVisibleColumn(columnIndex);

		if (c.isRenderPropertyColumn())
			{ return "Display"; }
		else
			{ return c.getVariable().getSymbol(); }
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Row r = (Row) rows.get(rowIndex);
		Column c = getVisibleColumn(columnIndex);

		if (c.isRenderPropertyColumn())
			{ return r.getRenderProperty(); }
		else
			{ return r.getCellAt(c); }
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		Column column = getVisibleColumn(columnIndex);
		if (!column.isRenderPropertyColumn())
		{
			// real model variable column
			Row row = (Row) rows.get(rowIndex);
			Cell cell = row.getCellAt(column);
			// A variable cell is editable only when the producer offers at least one value for it.
			return cell.getPossibleValues() != null && ! cell.getPossibleValues().isEmpty();
		}
		else
		{
			// The flag is false until setupTable is given a render property editor.
			if (!renderPropertyColumnIsEditable)
				{ return false; }

			// RenderProperty column
			// only editable if the row is valid (otherwise no RenderProperty defined)
			Row r = (Row) rows.get(rowIndex);
			return r.getLayer().isValid();
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Row r = (Row) rows.get(rowIndex);
		Column c = getVisibleColumn(columnIndex);

		if (c.isRenderPropertyColumn())
		{
			RenderProperty newValue = (RenderProperty) aValue;
			Trace.user.info("LayersableModel : renderProperty=" + newValue);

			r.setRenderProperty(newValue);
		}
		else
		{
			AbstractValue newValue = (AbstractValue) aValue;
			Variable v = c.getVariable();
			Trace.user.info("LayersableModel : " + v.getSymbol() + "=" + newValue);

			// After an edit a row may have become valid, which can call for a new trailing empty
			// row.
			r.setVariableFixedValue(v, newValue);
		}

		// do we need to add a final empty row ?
		if (needEmptyRow())
			{ addEmptyRow(); }
	}


	///////////////////////////////////////////////////

	/**
	 * returns the Column number 'columnIndex' (hidden columns included).
	 */
	private Column getVisibleColumn(int columnIndex)
	{
		return (Column) columns.get(columnIndex);
	}

	/**
	 * returns true if the variable v is not hidden
	 */
	private boolean isVisible(Variable v)
	{
		Iterator it = columns.iterator();
		while (it.hasNext())
		{
			Column c = (Column) it.next();
			if (c.isRenderPropertyColumn())
				{ continue; }

			// A variable that has no column counts as hidden.
			if (c.getVariable().equals(v) && c.isVisible2())
				{ return true; }
		}

		// not found or hidden
		return false;
	}

	///////////////////////////////////////////////////

	/** Listen on layers added or removed */
	public void onRenderDataLayeredEvent(RenderDataLayeredEvent e)
	{
		switch(e.getType())
		{
			// Only layer added and layer removed events are handled here. Other types are ignored.
			case RenderDataLayeredEvent.LAYER_ADDED:
				// layer added
				addLayer((RenderDataLayer) e.getMessage());
				break;
			case RenderDataLayeredEvent.LAYER_REMOVED:
				// layer removed
				removeLayer((RenderDataLayer) e.getMessage());
				break;
		}
	}

	/** Listen on changes on layer */
	public void onRenderDataLayerEvent(RenderDataLayerEvent e)
	{
		switch(e.getType())
		{
			// Type 3 is what fireDataParametersChanged sends. Any fixed value may change every
			// cell of the row, and even other rows' options.
			case RenderDataLayerEvent.DATA_PARAMETERS_CHANGED:
				{
					// data parameters changed : we need a complete update
					this.fireTableDataChanged();
				}
				break;

			// Type 4 comes from fireRenderPropertyChanged. Type 2, the render change event, is
			// ignored by this model.
			case RenderDataLayerEvent.RENDER_PROPERTY_CHANGED:
				{
					// render property changed
					int column = findColumnIndex(RenderProperty.class);
					// The event source is the layer itself, because each layer's sender is built
					// with the layer as source.
					int row = findRowIndex((RenderDataLayer) e.getSource());
					this.fireTableCellUpdated(row, column);
				}
				break;
		}
	}

	//---------------------------------------

	public void onViewerEvent(ViewerEvent e)
	{
		switch(e.getType())
		{
			case ViewerEvent.AXIS_VARIABLES_CHANGED:
				// axes changed
				setAxisVariables(e.getVariablesSet());
				break;
		}
	}


	//---------------------------------------


	/**
	 * called when we need to affect the axis variables
	 * (i.e. to hide or show their corresponding columns in the table)
	 */
	public void setAxisVariables(Set axisVariablesSet)
	{
		// display axes as hidden
		Iterator it = columns.iterator();
		while (it.hasNext())
		{
			Column c = (Column) it.next();
			// The render property column has a null variable, so it stays visible unless the set
			// contains null.
			c.setVisible(!axisVariablesSet.contains(c.getVariable()));
		}

		// adjust axis values
		int nbLayers = renderDataLayered.getLayersCount();
		// With no layer at all, one is created and its non-axis variables get preferred values, so
		// the table never starts empty.
		if (nbLayers == 0)
			{
			// no layers at all, we make one
			try
				{
				renderDataLayered.addEmptyLayer();
				RenderDataLayer layer = renderDataLayered.getLayer(0);

				// try to find default parameters
				RenderingDataParameters params = layer.getRenderingDataParameters();

				Variable[] variables = renderDataLayered.getVariables();
				for(int i=0; i<variables.length; i++)
				{
					Variable v = variables[i];
					if (axisVariablesSet.contains(v))
						{ continue; }
					AbstractValue value = renderDataLayered.getProducer2D().getVariablePreferredValue(params, v);
					// Variables with no preferred value stay free in this branch.
					if (value != null)
						{ params.fixVariableValue(v, value); }
				}
				layer.setRenderingDataParameters(params);
				}
			catch (RenderingException e)
				{ logger.error(e); }
			}
		else
		{
			// the first layer exists : give it default parameters if it is not valid
			RenderDataLayer layer = renderDataLayered.getLayer(0);

			// Only the first layer is filled in, and only when it is invalid. A valid layer keeps
			// its values.
			if (!layer.isValid())
			{
				// try to find default parameters
				RenderingDataParameters params = layer.getRenderingDataParameters();

				Variable[] variables = renderDataLayered.getVariables();
				for(int i=0; i<variables.length; i++)
				{
					Variable v = variables[i];
					if (axisVariablesSet.contains(v))
					{ continue; }
					AbstractValue value =
						renderDataLayered.getProducer2D().getVariablePreferredValue(params, v);
					// Here the value is fixed even when it is null.
					params.fixVariableValue(v, value);
				}
				layer.setRenderingDataParameters(params);
			}
		}
	}




	/**
	 * installs the column model, cell editors, cell renderers and tooltips on the given table
	 */
	public void setupTable(
		JTable jTable,
		TableCellRenderer renderPropertyRenderer,
		TableCellEditor renderPropertyEditor)
	{
		// do we allow to edit the renderProperty ???
		renderPropertyColumnIsEditable = (renderPropertyEditor != null);

		// -----------------------------------

		LayersTableColumnModel myColumnModel = new LayersTableColumnModel();
		renderDataLayered.getViewer2D().addViewerListener(myColumnModel);
		jTable.setColumnModel(myColumnModel);
		// Default columns are created from this model in columns order. The loop below relies on
		// that order to give each TableColumn its tag.
		jTable.createDefaultColumnsFromModel();
		// setup column identifiers

		int columnCount = myColumnModel.getColumnCount();
		for (int i=0; i<columnCount; i++)
		{
			TableColumn tc = myColumnModel.getColumn(i);
			Column c = getColumn(i);
			if (c.isRenderPropertyColumn())
			{
				// specific identifier
				tc.setIdentifier(RenderProperty.class);
			}
			else
			{
				// object identifier
				tc.setIdentifier(c.getVariable());
			}
		}

		// take care of the RenderProperty column
		TableColumn renderPropertyTableColumn = jTable.getColumn(RenderProperty.class);
		// Every later getColumn(tag) lookup depends on the identifiers set just above.
		renderPropertyTableColumn.setPreferredWidth(25);

		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		Iterator it = columns.iterator();
		while (it.hasNext())
		{
			Column c = (Column) it.next();
			if (c.isRenderPropertyColumn())
			{
				// install cell editors
				if (renderPropertyEditor != null)
				{
					// install cell editor
					jTable.getColumn(RenderProperty.class).setCellEditor(renderPropertyEditor);
				}

				// installer cell renderers
				jTable.getColumn(RenderProperty.class).setCellRenderer(renderPropertyRenderer);
			}
			else
			{
				// install cell editors
				jTable.getColumn(c.getVariable()).setCellEditor(new LayersTableCellEditor());

				// installer cell renderers
				jTable.getColumn(c.getVariable()).setCellRenderer(new LayersTableCellEditor());
			}
		}

		// Installer Tooltips
		HashMap tipsMap = new HashMap();
		it = columns.iterator();
		while (it.hasNext())
		{
			Column c = (Column) it.next();
			if (c.isRenderPropertyColumn())
			{
				TableColumn tc = jTable.getColumn(RenderProperty.class);
				// The render property column gets no tooltip. Variable columns show the variable's
				// name.
				tipsMap.put(tc, null);
			}
			else
			{
				TableColumn tc = jTable.getColumn(c.getVariable());
				tipsMap.put(tc, c.getVariable().getName());
			}
		}

		JTableToolbox.setupColumnTooltips(jTable, tipsMap);

		// first setting of axis variables (initialisation)
		myColumnModel.setAxisVariables(renderDataLayered.getViewer2D().getAxisVariables());

		// selection : unique model row
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	}

}
