package janus.gui.viewer.table;

import janus.data.Variable;
import janus.events.JanusEventSender;
import janus.view.table.TablingTablerParameters;

import java.util.Iterator;

/**
 * Event sender related to a Tabler group. Send
 * {@link TablerEvent TablerEvents} to its {@link TablerListener TablerListeners}
 */
public class TablerEventSender extends JanusEventSender
{
	/**
	 * Creates a new event sender
	 * 
	 * @param source The object that is the source of this event sender
	 */
	public TablerEventSender(Object source)
	{
		super(source);
	}
	/**
	 * fires specified event to all listeners
	 *
	 * @param e TablerEvent to fire
	 */
	private void fireEvent(TablerEvent e) 
	{
		TablerListener tablerListener;
		// Holding the lock while listeners run keeps the list from being changed mid-iteration.
		// Each listener is called in turn on the firing thread, and an exception from one stops
		// delivery to the rest.
		synchronized (this)
		{
			Iterator it = listeners.iterator();
			while (it.hasNext())
			{
				tablerListener= (TablerListener) it.next();
				tablerListener.onTablerEvent(e);
			}
		}
	}
	
	/**
     * fires TABLE_DATA_ADDED event
     */
	public void fireTableDataAdded(TableData tableDataAdded)
	{
		// The message of the event carries the affected TableData.
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_ADDED, tableDataAdded));
	}
	
	/**
     * fires TABLE_DATA_CHANGED event
     */
	public void fireTableDataChanged(TableData tableDataChanged)
	{
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_CHANGED, tableDataChanged));
	}
	
	/**
     * fires TABLE_DATA_REMOVED event
     */
	public void fireTableDataRemoved(TableData tableDataRemoved)
	{
		fireEvent(new TablerEvent(source, TablerEvent.TABLE_DATA_REMOVED, tableDataRemoved));
	}
	
	/**
	 * Fires event to notify a modification of the x axis variable
	 * to the listeners
	 * 
	 * @param newXAxisVariable the new x axis variable
	 */
	public void fireXAxisVariableChanged(Variable newXAxisVariable)
	{
		// The message of the event carries the new x axis variable.
		fireEvent(new TablerEvent(source,
								TablerEvent.X_AXIS_VARIABLE_CHANGED, 
								newXAxisVariable));
	}
	
	/**
	 * Fires event to notify a modification of the parameters used to compute tables
	 * @param newParameters the new parameters
	 */
	public void fireParametersChanged(TablingTablerParameters newParameters)
	{
		// The message of the event carries the new table parameters.
		fireEvent(new TablerEvent(source,
								TablerEvent.PARAMETERS_CHANGED, 
								newParameters));
	}
}
