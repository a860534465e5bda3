package janus.gui.module.data;

/** 
 * A described text shown on a DataPane: a label (eg. Representation) above a text (eg.
 * Tabulated).
 * 
 * @see DataPaneValue
 * @see DataPaneLabel
 */
public class DataPaneText
	implements DataPaneElement
{
	public static final long serialVersionUID = 5350643909130537284L;

	private String label;
	private String text;

	/**
	 * A text with more than one non-empty line is shown in a multi-line area, otherwise in a
	 * single-line field.
	 */
	public DataPaneText(String aLabel, String aText)
	{
		super();
		label = aLabel;
		text = aText;
	}

	/**
	 * Apply the equivalent visitor method
	 */
	public void accept(DataPaneElementVisitor visitor)
	{
		visitor.visitDataPaneText(this);
	}

	public String getLabel()
	{
		return label;
	}

	public String getText()
	{
		return text;
	}
}
