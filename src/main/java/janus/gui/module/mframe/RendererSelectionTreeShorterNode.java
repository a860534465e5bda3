/*
 * Shortened renderer selection tree node built from a tree model. The factory collapses each chain
 * of nodes accepted by canFactorizeNode into one node list, then recurses over the children of the
 * chain's last node. Every renderer state accessor delegates to that last node, which must be a
 * RendererSelectionTreeNode.
 */
package janus.gui.module.mframe;

import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.SelectionTreeShorterNode;
import janus.gui.module.selection.tree.ShorterTreeNode;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;

import java.util.ArrayList;

import javax.swing.tree.TreeModel;

/**
 * Shortened node of the renderer selection tree: every query goes to the last node of the
 * chain, as in SelectionTreeShorterNode.
 */
public class RendererSelectionTreeShorterNode extends SelectionTreeShorterNode
                                              implements RendererSelectionTreeNode {

  public static class Factory extends SelectionTreeShorterNode.Factory {
    public ShorterTreeNode buildNode(TreeModel model, Object modelNode) {
      Object node = modelNode;
      ArrayList alNodes = new ArrayList();
      alNodes.add(node);
      // Walks down first children while merging is allowed: if canFactorizeNode holds for N and
      // its first child M but not for M's first child P, the list is [N, M, P].
      while (canFactorizeNode(model, node)) {
        node = model.getChild(node, 0);
        alNodes.add(node);
      }
      ArrayList alChildren = new ArrayList();
      // Children come from the chain's last node and are built through this same method, so
      // subtrees are shortened too.
      for (int i = 0; i < model.getChildCount(node); i++) {
        alChildren.add(buildNode(model, model.getChild(node, i)));
      }
      return new RendererSelectionTreeShorterNode(alNodes, alChildren);
    }
  }

  public RendererSelectionTreeShorterNode(ArrayList nodes, ArrayList children) {
    super(nodes, children);
  }

  private RendererSelectionTreeNode last() {
    // Throws ClassCastException if the chain's last node is not a RendererSelectionTreeNode.
    return (RendererSelectionTreeNode) lastNode();
  }

  public ThreeState getThreeState() {
    return last().getThreeState();
  }

  public void setThreeState(ThreeState newThreeState) {
    last().setThreeState(newThreeState);
  }

  public DisplayedData getDisplayedData() {
    return last().getDisplayedData();
  }

  public void setDisplayedData(DisplayedData newDisplayedData) {
    last().setDisplayedData(newDisplayedData);
  }

  public void setPlotData(PlotData newPlotData) {
    last().setPlotData(newPlotData);
  }

  public void setTableData(TableData newTableData) {
    last().setTableData(newTableData);
  }
}
