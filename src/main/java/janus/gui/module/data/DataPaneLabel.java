package janus.gui.module.data;

/** 
 * A text shown alone on a DataPane (lines separated by line feeds).
 * 
 * @see DataPaneValue
 * @see DataPaneText
 */
public class DataPaneLabel
	implements DataPaneElement
{
	public static final long serialVersionUID = 5350643909130537284L;

	private String label;

	/**
	 * The label may hold several lines. DataPane splits it on CR and LF and wraps each line at 40
	 * characters.
	 */
	public DataPaneLabel(String aLabel)
	{
		super();
		label = aLabel;
	}

	/**
	 * Apply the equivalent visitor method
	 */
	public void accept(DataPaneElementVisitor visitor)
	{
		visitor.visitDataPaneLabel(this);
	}

	public String getLabel()
	{
		return label;
	}
}
