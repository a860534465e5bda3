package janus.gui.chart;

import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the DatabaseTree. A connection node shows its label, followed by the state
 * of the connection in the pool when it is not connected.
 */
public class DatabaseTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Fixed serialization id for this serializable Swing component class.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultMutableTreeNode
				&& ((DefaultMutableTreeNode) value).getUserObject() instanceof JanisConnectionId) {
			JanisConnectionId connId = (JanisConnectionId) ((DefaultMutableTreeNode) value)
					.getUserObject();
			setText(connId.getLabel() + getStateSuffix(JanisConnectionsPool.getState(connId)));
			setToolTipText(connId.toString());
		} else {
			// The renderer is one component reused for every row, so the tooltip of the last
			// connection row would stay on other nodes unless it is cleared here.
			setToolTipText(null);
		}
		return this;
	}

	/**
	 * The text shown after a connection label for a state of JanisConnectionsPool.
	 */
	static String getStateSuffix(int state) {
		switch (state) {
		case JanisConnectionsPool.STATE_DISCONNECTED:
			return " (disconnected)";
		case JanisConnectionsPool.STATE_CONNECTING:
			return " (connecting...)";
		case JanisConnectionsPool.STATE_ERROR:
			return " (error)";
		// Any other state, including connected, adds nothing, so the node shows the bare label;
		// STATE_CONNECTING shows "label (connecting...)".
		default:
			return "";
		}
	}
}
