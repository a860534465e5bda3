/*
 * Declares one callback per element kind, so a visitor handles labels, text and values separately.
 */
package janus.gui.module.data;

/** 
 * A visitor of DataPaneElement objects
 */
public interface DataPaneElementVisitor
{

	public void visitDataPaneLabel(DataPaneLabel dataPaneLabel);

	public void visitDataPaneText(DataPaneText dataPaneText);

	public void visitDataPaneValue(DataPaneValue dataPaneValue);
}
