package janus.gui.viewer.table;

import janus.events.JanusEvent;

/**
 * Event that occurs in a Tabler
 * 
 * Example of usage : {@link TablerListener}
 * 
 * @see TablerListener
 * @see TablerEventSender
 */
public class TablerEvent extends JanusEvent
{	
	/**
	 * Event type codes, passed as the type argument of the constructor.
	 */
	public static final int TABLE_DATA_ADDED = 1;
	
	public static final int TABLE_DATA_REMOVED = 2;
	
	public static final int TABLE_DATA_CHANGED = 3;
	
	public static final int X_AXIS_VARIABLE_CHANGED = 4;
	
	public static final int PARAMETERS_CHANGED = 5;
	/**
	 * Create a Tabler event
	 * 
	 * @param source the object that triggered this event
	 * @param type the type of the event (one of the constants of this class)
	 * @param message message of the event
	 */
	public TablerEvent(Object source, int type, Object message) 
	{
		super(source, type, message);
	}
}
