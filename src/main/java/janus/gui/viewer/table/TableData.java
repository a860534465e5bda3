package janus.gui.viewer.table;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;
import janus.gui.viewer.table.layers.TableDataLayer;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.table.TableProducer;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Class representing the renderer=modifier of an object of type Table.
 * 
 * @see janus.gui.viewer.table.Tabler
 */
public class TableData
    extends
        RenderDataLayered
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger( TableData.class );

    /**
     * Constructs a new instance of TableData.
     *
     * @param tabler
     *      the tabler where the data will be rendered.
     *
     * @param tableProducer
     *      the table producer we want to render.
     *
     * @param dataRefs
     *      the references of the data to render.
     *
     * @throws TablingException
     *      if a problem is detected during tabling of specified data.
     */
    public TableData( Tabler          tabler,
                      TableProducer   tableProducer,
                      AbsoluteRefs    dataRefs )
        throws
            TablingException
    {
        // The X variables of the producer's table type are passed to the base class before any
        // layer exists.
        super( dataRefs, tabler, tableProducer, tableProducer.getTableTypeNeeded().getXVariables() );

        // Initialize the first layer with X variable.
        createInitializedLayer( tabler.getTablerParameters().getXVariable() );
    }

    @Override
    protected RenderDataLayer createLayer()
    {
        TableDataLayer result = new TableDataLayer( this );
        // Each new layer is registered as a tabler listener so it follows changes made in the
        // tabler.
        getTabler().addTablerListener( result );
        return result;
    }

    @Override
    public JPanel getRenderingPane()
    {
        // With one variable or none there is nothing to show in a layer pane, so null is returned
        // and callers must handle it.
        if (getVariables().length <= 1) {
            return null;
        }
        TableCellRenderer renderer = new TablePropertyCellRenderer( true );
        // No editor is supplied, so the layer pane shows properties without editing them.
        TableCellEditor editor = null;
        return new RenderingPaneMultipleLayers( this, renderer, editor );
    }

    /**
     * Gets the layer for a given Y variable index.
     * 
     * @param   index
     *          the variable index.
     * 
     * @return  the corresponding layer.
     */
    public TableDataLayer getTableDataLayer( int index ) {
        return (TableDataLayer) getLayer( index );
    }

    /**
     * Gets the current table producer.
     */
    public TableProducer getTableProducer() {
        return (TableProducer) getProducer2D();
    }

    /**
     * Gets the current tabler.
     */
    public Tabler getTabler() {
        return (Tabler) getViewerLayered();
    }

    /**
     * Gets this object under String representation.
     *
     * @return The string of this object.
     */
    @Override
    public String toString() {
        return "TableData " + getDataRefs();
    }

    /**
     * Gets the range of X variable associated to the specified tabler parameters.
     *
     * @param   tablerParams
     *          the tabler parameters with which the X range values are computed.
     * 
     * @return  the range of X values.
     *
     * @throws  RenderingException
     *          if a problem occurs.
     */
    public ValueRange getXRange( TablingTablerParameters tablerParams )
        throws
            RenderingException
    {
        ValueRange.Builder builder = new ValueRange.Builder();
        // Only valid layers contribute; if none is valid the result is whatever the builder
        // returns with no union applied.
        Iterator it = layers.iterator();
        while (it.hasNext()) {
            TableDataLayer layer = (TableDataLayer) it.next();
            if (layer.isValid()) {
                TablingDataParameters dataParams = layer.getTablingDataParameters();
                ValueRange r = getTableProducer().getXRange( tablerParams, dataParams );
                // The result covers all valid layers: ranges 0..5 and 3..10 give 0..10.
                builder.union( r );
            }
        }
        return builder.getResult();
    }

    /**
     * Gets the X values contained in the data of the valid layers, in
     * ascending order and without duplicates.
     * 
     * @param	tablerParameters
     *          the parameters to use for computing X values rendered
     *          on X axis.
     * 
     * @see		janus.gui.viewer.table.Tabler
     */
    public AbstractValue[] getDataXValues( TablingTablerParameters tablerParameters )
        throws
            RenderingException
    {
        // A TreeSet orders values by their natural ordering and drops duplicates, so layer values
        // {1,3} and {3,2} give {1,2,3}. The values must be mutually comparable.
        SortedSet xValuesSet = new TreeSet();
        Iterator it = layers.iterator();
        while (it.hasNext()) {
            TableDataLayer layer = (TableDataLayer) it.next();
            if (layer.isValid()) {
                TablingDataParameters dataParams = layer.getTablingDataParameters();
                AbstractValue[] layerXValues = getTableProducer().getDataXValues(tablerParameters, dataParams);
                for (int i = 0; i < layerXValues.length; i++) {
                    xValuesSet.add(layerXValues[i]);
                }
            }
        }
        // An empty result is a zero-length array, never null.
        return (AbstractValue[]) xValuesSet.toArray(new AbstractValue[0]);
    }

}
