package janus.gui.module.data;

import java.io.Serializable;

/** 
 * An element that can be displayed on a DataPane.
 */
public interface DataPaneElement
	extends Serializable
{

	/**
	 * Calls the one visitor method that matches this element's type.
	 */
	public void accept(DataPaneElementVisitor visitor);
}
