package janus.gui.module.data;

import janus.math.units.Value;

/** 
 * Holds data values for display on a DataPane. Contains a description of a data
 * value (eg. Current), a value (eg. 10.8 kNm^3/s) and an optional error.
 * 
 * @see DataPaneLabel
 * @see DataPaneText
 */
public class DataPaneValue
	implements DataPaneElement
{

	/**
	 * Kept fixed so serialized instances stay readable after the class changes.
	 */
	public static final long serialVersionUID = 5350643909130537284L;
	//------ Member Variables ------
	private String label;
	private janus.math.units.Value value;
	private janus.math.units.Value error;
	
	/**
	 * Builds a value with no error; the error stays null until setError is called.
	 */
	public DataPaneValue(String aLabel, Value aValue)
	{
		this(aLabel, aValue, null);
	}

	public DataPaneValue(String aLabel, Value aValue, Value anError)
	{
		super();
		
		label = aLabel;
		value = aValue;
		error = anError;
	}

	/**
	 * Apply the equivalent visitor method
	 */
	public void accept(DataPaneElementVisitor visitor)
	{
		visitor.visitDataPaneValue(this);
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getLabel()
	{
		return label;
	}
	/**
	 * @return janus.math.units.Value
	 */
	public janus.math.units.Value getValue()
	{
		return value;
	}

	/**
	 * @param newLabel java.lang.String
	 */
	public void setLabel(java.lang.String newLabel)
	{
		label = newLabel;
	}
	/**
	 * @param newValue janus.math.units.Value
	 */
	public void setValue(janus.math.units.Value newValue)
	{
		value = newValue;
	}
	
	/**
	 * May be null when no error was given.
	 */
	public Value getError()
	{
		return error;
	}
	
	public void setError(Value anError)
	{
		error = anError;
	}
	
}
