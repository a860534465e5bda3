package janus.gui.module.selection.tree;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have values in columns. The column whose class is
 * TreeTableModel is the one drawn as the tree.
 */
public interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	/**
	 * The node is an object from this tree model, not a row index; the adapter maps rows to nodes.
	 */
	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);

}
