/*
 * Tree node holding one data item's producer selection and its display settings, which the model
 * reads through the getters and changes through the setters. A node is selectable only when it has
 * both a ThreeState and a DisplayedData, which only the three-argument constructor supplies.
 */
package janus.gui.module.mframe;

import janus.db.JanisId;
import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;

public class RendererSelectionTreeNodeImpl extends AbstractSelectionTreeNode   implements RendererSelectionTreeNode  {
  private ThreeState threeState;
  
  private DisplayedData displayedData;
  
  public RendererSelectionTreeNodeImpl() {
    super();
    // Both fields stay null, so this node is not selectable.
    threeState = null;
    displayedData = null;
  }
  
  public RendererSelectionTreeNodeImpl(JanisId id) { 
    super(id);
    threeState = null;
    displayedData = null;
  }
  
  public RendererSelectionTreeNodeImpl(
                           JanisId id,
                           ThreeState threeState
                           ) {
    super(id);
    this.threeState = threeState;
    // Each node with a ThreeState starts with its own DisplayedData.
    displayedData = new DisplayedData();
  }
    
  public DisplayedData getDisplayedData() { return displayedData; }
  public ThreeState getThreeState() { return threeState; }

  public boolean isEditable() {
    // isSelectable runs first, so displayedData is non-null when isEditable is asked of it.
    return isSelectable() && displayedData.isEditable();
  }
  
  public boolean isSelectable() {
    return (threeState != null) && (displayedData != null);
  }
  
  public void setDisplayedData(DisplayedData newDisplayedData) {
    displayedData = newDisplayedData;
  }
  
  public void setPlotData(PlotData newPlotData) {
    // Writes into the current DisplayedData object rather than replacing it.
    displayedData.setPlotData(newPlotData);
  }
  
  public void setTableData(TableData newTableData) {
    displayedData.setTableData(newTableData);
  }
  
  public void setThreeState(ThreeState newThreeState) {
    this.threeState = newThreeState;
  }
    
}
