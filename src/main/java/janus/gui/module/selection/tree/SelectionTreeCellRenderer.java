package janus.gui.module.selection.tree;

import janus.data.DataId;
import janus.db.RelativesRefs;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The cell renderer for the selection tree.
 */
public class
SelectionTreeCellRenderer extends DefaultTreeCellRenderer
{
/** Icon for leaf nodes corresponding to virtual computed datas. */
private ImageIcon iconComputedBroken = new ImageIcon(getClass().getResource("/images/middle.gif"));
/** Icon for computed datas (currently unused). */
private ImageIcon iconComputedOk = new ImageIcon(getClass().getResource("/images/leaf.gif"));
/** Icon for other datas (currently unused). */
private ImageIcon iconNormal = new ImageIcon(getClass().getResource("/images/infoviewer.gif"));
/**
 * This is messaged from JTree whenever it needs to get the size
 * of the component or it wants to draw it. The default renderer
 * component returned by the DefaultTreeCellRenderer is the label
 * (an instance of JLabel class).
 * @return the reference of the component to use as the renderer
 */
public Component
getTreeCellRendererComponent(JTree tree, Object value,
                       boolean sel,
                       boolean expanded,
                       boolean leaf, int row,
                       boolean hasFocus)
{
	// The superclass call sets text and default icon first; the code below only overrides them.
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
		row, hasFocus);
	// Changes the icon and the tooltip depending on the data.
	if((value!=null) && (value instanceof SelectionTreeShorterNode))
	{
		SelectionTreeShorterNode node = (SelectionTreeShorterNode)value;
		RelativesRefs refs = node.getRefs();
		DataId dId = refs.getDataId();
		if(dId!=null)
		{
			boolean virtual = refs.getDataId().isProducer(janus.data.calculus.DataFunctionVirtual.class);
			// A virtual data shown without children gets the special icon; with children it keeps
			// the folder icon.
			if(leaf && virtual)
			{
				// This node has no child, is visually a leaf, but is produced
				// by a virtual data function.
				setIcon(iconComputedBroken);
				// The tooltip is cleared in both branches, so data nodes never show one.
				setToolTipText(null);
			}
			else
			{
				// In all the other cases, the default icon is kept.
				setToolTipText(null);
			}
		}
	}
    return this;
}
}
