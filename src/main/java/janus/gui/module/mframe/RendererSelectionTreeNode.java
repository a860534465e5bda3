package janus.gui.module.mframe;

import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.SelectionTreeNode;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;

/**
 * A node of the renderer selection tree: besides its refs, the state of its producers (which
 * viewers show it) and what it shows.
 */
public interface RendererSelectionTreeNode extends SelectionTreeNode {

  /**
   * The producer state of this node; setThreeState replaces it.
   */
  public ThreeState getThreeState();

  public void setThreeState(ThreeState newThreeState);

  /**
   * What this node shows; setPlotData and setTableData set its two parts.
   */
  public DisplayedData getDisplayedData();

  public void setDisplayedData(DisplayedData newDisplayedData);

  public void setPlotData(PlotData newPlotData);

  public void setTableData(TableData newTableData);

}
