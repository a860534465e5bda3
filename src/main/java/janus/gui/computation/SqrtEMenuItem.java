/*
 * Adds a menu tool that, for every selected node holding a DataFunction, creates a
 * DataFunctionProductSqrtE over a link to that function and inserts it into the read-write
 * connections and the selection tree. The link carries the operand's x dimensions and y unit. The
 * new node's refs are derived from the operand's refs, and its origin is set to the operand's read
 * connection. Selected nodes of other kinds only get a warning dialog.
 */
package janus.gui.computation;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataFunction;
import janus.data.DataId;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionProductSqrtE;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.math.units.Unit;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Menu item that adds, for each selected data function, a new
 * {@link DataFunctionProductSqrtE} node (the function multiplied by sqrt(E)).
 *  
 */
public class SqrtEMenuItem extends JMenuItem implements RendererSelectionComponentToolsMenuItem {

	public SqrtEMenuItem() {
		super("x sqrt(E)");
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem#launchTool(janus.gui.module.mframe.RendererToolsContext, janus.db.AbsoluteRefsSet)
	 */
	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs) {
		try {
			JanisReadWriteConnections rwConnections = context.getRwConnections();
			RendererSelectionComponent selectionComponent = context.getSelectionComponent();
			// The single catch around the loop means a connection failure stops processing of the
			// remaining selected refs and shows one dialog.
			for (AbsoluteRefsSet.AbsoluteRefsIterator it = selectedRefs.iteratorAbsoluteRefs(); it.hasNext();) {
				AbsoluteRefs nodeRefs = it.nextAbsoluteRefs();
				JanisNode node = rwConnections.getJanisNode(nodeRefs);
				if (node instanceof DataFunction) {
					DataFunction operand = (DataFunction) node;
					VariableDimension[] xDimensions = operand.getXDimensions();
					Unit yUnit = operand.getYUnit();
					RelativesRefs relRefs = new RelativesRefs();
					DataId[] nodeDataIds = nodeRefs.getDataIds();
					DataId[] resultDataIds = new DataId[nodeDataIds.length - 1];
					for (int i = 0; i < resultDataIds.length-1; i++) {
                        resultDataIds[i] = nodeDataIds[i];
                    }
					// The link's relative refs take the operand's full data id array, so the link
					// points at the operand node itself.
					relRefs.setDataIds(nodeDataIds);
					DataFunctionLink dataLink = new DataFunctionLink(relRefs, xDimensions, yUnit);
					DataFunctionProductSqrtE resultData = new DataFunctionProductSqrtE(dataLink);
					// Result refs copy the operand's refs, clear the last data id and append the
					// new node's id; with data ids [a, b, c] the copy becomes [a, b, null] before
					// the new id is appended.
					AbsoluteRefs resultRefs = new AbsoluteRefs(nodeRefs);
					resultRefs.setDataId(nodeRefs.getDataIds().length - 1, null);
					resultRefs.appendDataId(resultData.getDataId());
					JanisReadConnection rConnection = rwConnections.getConnection(nodeRefs.getConnectionId());
					resultData.setOrigin(rConnection, resultRefs);
					// The dialog only warns; the node is still added and explored below.
					if (rwConnections.isJanisNodePresent(resultRefs)) {
						JOptionPane.showMessageDialog(this, "Node [" + resultData.getDataId()
								+ "] is already present", "Computations", JOptionPane.WARNING_MESSAGE);
					}
					rwConnections.addAndExploreJanisNode(resultRefs, resultData);
					selectionComponent.addAndExploreRefs(resultRefs);
				} else {
					JOptionPane.showMessageDialog(this, "Cannot display [" + nodeRefs.toShortString() + "] x sqrt(E)",
							"Computations", JOptionPane.WARNING_MESSAGE);
				}
			}
		} catch (JanisConnectionException e) {
			ConnectionExceptionDialog.showConnectionException(this, e,"Computations");
		}
	}

}
