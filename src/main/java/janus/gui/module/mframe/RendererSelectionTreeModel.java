/*
 * Backs a tree table whose rows are data nodes with two columns, a settings cell and a producer
 * checkbox cell, and turns checkbox changes into show and unshow events for renderer listeners.
 * createNode gives each node a ThreeState built from the producer types its data id supports, and
 * stopDelayingAddUpdates later announces the info producers checked at creation. The producerBits*
 * methods look a node up by refs, prepare a new ThreeState and route it through setValueAtImpl
 * into setThreeState. setThreeState diffs the old and new selected bits, fires unshow events for
 * removed bits and show events for added ones, then stores the new state.
 */
package janus.gui.module.mframe;

import janus.data.DataId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.AbstractSelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeModel;
import janus.gui.module.selection.tree.SelectionTreeNode;
import janus.gui.module.selection.tree.SelectionTreeVisitor;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;
import janus.view.decaypath.DecayPathProducer;
import janus.view.map.MapPlotProducer;
import janus.view.plot.PlotProducer;
import janus.view.table.TableProducer;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.InfoProducer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

public class RendererSelectionTreeModel extends SelectionTreeModel {
  private static final Logger logger = Logger.getLogger(RendererSelectionTreeModel.class);

  // column names for this table model:
  private String[] columnsNames = new String[] { "Settings", "Display" };
  /**
   * Indexed by COLUMN_SETTINGS and COLUMN_CHECKBOX in step with columnsNames; getColumnCountImpl
   * uses this array's length, so both arrays must keep the same length.
   */
  private Class[]  columnsClasses = new Class[] { DisplayedData.class, ThreeState.class };
  
  private static final int COLUMN_SETTINGS = 0;
  private static final int COLUMN_CHECKBOX = 1;
  
  /** Nodes created with their info producer checked, not shown yet. */
  private List autoCheckedNodes = new ArrayList();

  /**
   * Delivers show and unshow events to the registered RendererSelectionListeners, built with this
   * model as its source.
   */
  protected RendererSelectionEventSender rendererSelectionEventSender = 
    new RendererSelectionEventSender(this);
    
  public RendererSelectionTreeModel() {
    // The root is a node with no id and no ThreeState, so it is neither selectable nor editable.
    super(new RendererSelectionTreeNodeImpl());
  }

  public void addRendererSelectionListener(RendererSelectionListener listenerToAdd) {
    rendererSelectionEventSender.addListener(listenerToAdd);
  }

  protected AbstractSelectionTreeNode createNode(RelativesRefs relRefs, JanisId id) {
    AbsoluteRefs rootPartRefs = relRefs.getDefinedRootPart();
    DataId deeperDataId = rootPartRefs.getDataId();
    // Collects one bit per producer type the data id supports; a root part with no data id leaves
    // the set empty.
    BitSet bitset = new BitSet();
    if (deeperDataId != null) {
      DataId dId = deeperDataId;
      if (dId.isProducer(PlotProducer.class))
        bitset.set(ThreeState.PLOT_PRODUCER_BIT.getBit());
      if (dId.isProducer(TableProducer.class))
        bitset.set(ThreeState.TABLE_PRODUCER_BIT.getBit());
      if (dId.isProducer(InfoProducer.class))
        bitset.set(ThreeState.INFO_PRODUCER_BIT.getBit());
      if (dId.isProducer(DecayPathProducer.class))
        bitset.set(ThreeState.DECAYPATH_PRODUCER_BIT.getBit());
      if (dId.isProducer(TableSimpleProducer.class))
        bitset.set(ThreeState.TABLESIMPLE_PRODUCER_BIT.getBit());
	  if (dId.isProducer(MapPlotProducer.class))
        bitset.set(ThreeState.MAPPLOT_PRODUCER_BIT.getBit());
    }
    AbstractSelectionTreeNode result;
    // length() is one past the highest set bit, so it is positive only when at least one producer
    // matched; otherwise the node gets no ThreeState and its checkbox stays uneditable.
    if (bitset.length() > 0) {
      ThreeState ts = new ThreeState(
        bitset
        );
      // The bit is set directly on the new state, not through setValueAtImpl, so setThreeState's
      // show/unshow diffing does not run for it: stopDelayingAddUpdates shows it.
      if (Settings.getBoolean("renderer.autocheck.infoproducers")
          && bitset.get(ThreeState.INFO_PRODUCER_BIT.getBit())) {
        // if enabled on creation, then select the info producer :
        ts.set(ThreeState.INFO_PRODUCER_BIT);
      }
      result = new RendererSelectionTreeNodeImpl(
        id,
        ts
        );
      // Only nodes whose info bit ended up selected are queued, for stopDelayingAddUpdates to
      // announce later.
      if (ts.isSelected(ThreeState.INFO_PRODUCER_BIT))
        autoCheckedNodes.add(result);
    }
    else {
      result = new RendererSelectionTreeNodeImpl(id);
    }
    return result;
  }
  
  /**
   * Once the added nodes are in the tree, shows the info producers checked on their creation.
   */
  public void stopDelayingAddUpdates() {
    // The parent's work runs before any event fires; each queued node then gets a show event for
    // the info bit alone, and the list is emptied so no node is announced twice.
    super.stopDelayingAddUpdates();
    BitSet infoBit = new BitSet();
    infoBit.set(ThreeState.INFO_PRODUCER_BIT.getBit());
    Iterator it = autoCheckedNodes.iterator();
    while (it.hasNext()) {
      RendererSelectionTreeNode node = (RendererSelectionTreeNode)it.next();
      rendererSelectionEventSender.fireDataShowed(node.getRefs().getDefinedRootPart(), infoBit);
    }
    autoCheckedNodes.clear();
  }

  public void dataEventStateChanged(AbsoluteRefs refs, int newState) {
    RendererSelectionTreeNode node = getRendererNode(refs);
    if (node == null) {
      logger.error("dataEventStateChanged : node not found for ["+refs.toShortString()+"]");
      return;
    }
    if (node.getThreeState() == null) {
      logger.error("dataEventStateChanged("+refs.toShortString()+") : no three state '");
      return;
    }
    // Any state other than 3 enables the node's ThreeState and 3 disables it; a disabled state
    // makes the checkbox uneditable and suppresses show events in setThreeState, while the
    // selected bits are left as they are.
    node.getThreeState().setEnabled(newState != 3);
    nodeChanged(node);
  }

  public void dataEventXVariableChanged(AbsoluteRefs refs) {
    RendererSelectionTreeNode node = getRendererNode(refs);
    if (node == null) {
      logger.error("dataEventXVariableChanged : node not found for ["+refs.toShortString()+"]");
      return;
    }
    if (node.getThreeState() == null) {
      logger.error("dataEventXVariableChanged("+refs.toShortString()+") : no three state '");
      return;
    }
    ThreeState ts = node.getThreeState();
    // Unshowing and then showing the same selected bits makes listeners redo each selected view;
    // the clone gives both events a BitSet apart from the one the state returned, and with nothing
    // selected both events carry an empty set.
    BitSet bs = (BitSet)ts.getSelectedProducerBitSet().clone();
    rendererSelectionEventSender.fireDataUnShowed(refs,bs);
    rendererSelectionEventSender.fireDataShowed(refs,bs);
  }

  protected Class getColumnClassImpl(int column) {
    return columnsClasses[column];
  }
  
  protected int getColumnCountImpl() {
    // The column count comes from columnsClasses, which gives 2.
    return columnsClasses.length;
  }
    
  protected String getColumnNameImpl(int column) {
    return columnsNames[column];
  }
  
  private RendererSelectionTreeNode getRendererNode(AbsoluteRefs refs) {
    return (RendererSelectionTreeNode)getNode(refs);
  }

  /**
   * Throws for unknown refs but returns null for a node created without any producer.
   */
  public ThreeState getThreeState(AbsoluteRefs refs) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Node ["+refs.toShortString()+"] not found !");
    return treeNode.getThreeState();
  }

  /**
   * Column 0 yields the DisplayedData, column 1 the ThreeState and any other column null;
   * setDisplayedData and setThreeState read the old value through here.
   */
  protected Object getValueAtImpl(Object node, int column) {
    RendererSelectionTreeNode stn = (RendererSelectionTreeNode)node;
    switch(column) {
      case COLUMN_SETTINGS:
        return stn.getDisplayedData();
      case COLUMN_CHECKBOX:
        return stn.getThreeState();
      default:
        return null;
    }
  }
  
  protected boolean isCellEditableImpl(Object node, int column) {
    RendererSelectionTreeNode stn = (RendererSelectionTreeNode)node;
    ThreeState ts = stn.getThreeState();
    if (column == COLUMN_SETTINGS) {
      // isEditable calls isSelectable first, which needs a non-null ThreeState, so ts is
      // dereferenced only when it exists; the settings cell opens only once some producer is
      // selected.
      return stn.isEditable() && ts.atLeastOneSet();
    }
    else if (column == COLUMN_CHECKBOX) {
      // isSelectable short-circuits for nodes without a ThreeState before ts is used.
      return stn.isSelectable() && ts.isEnabled() && ts.isVisible();
    }
    else {
      return false;
    }
  }  
  
  public boolean producerBitsAtLeastOneSet(AbsoluteRefs refs) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Data ["+refs.toShortString()+"] not found !");
    // A node without a ThreeState counts as having nothing selected.
    if (treeNode.getThreeState() != null) {
      ThreeState ts = new ThreeState(treeNode.getThreeState());
      return ts.atLeastOneSet();
    }
    return false;
  }
  
  public boolean producerBitsAtLeastOneSet(AbsoluteRefsSet refsSet) {
    AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
    // Returns true at the first refs with a selected bit; an empty set yields false.
    while(it.hasNext()) {
      AbsoluteRefs refs = it.nextAbsoluteRefs();
      if (producerBitsAtLeastOneSet(refs))
        return true;
    }
    return false;
  }

  public void producerBitsChange(AbsoluteRefs refs, ThreeState.ProducerBit producerBit, boolean newState) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Data ["+refs.toShortString()+"] not found !");
    if (treeNode.getThreeState() != null) {
      // The change is made on a new ThreeState built from the node's one and handed to
      // setValueAtImpl, where setThreeState compares it with the state the node still holds.
      ThreeState ts = new ThreeState(treeNode.getThreeState());
      // A producer the data cannot render is ignored without an error.
      if (ts.hasProducerBit(producerBit) == false) {
        return;
      }
      boolean oldState = ts.isSelected(producerBit);
      // setValueAtImpl runs only when the bit actually flips; for example, a bit already selected
      // with newState true falls through both branches and fires nothing.
      if (newState && !oldState) {
        ts.set(producerBit);
        setValueAtImpl(ts, treeNode, COLUMN_CHECKBOX, true);
      }
      else if (!newState && oldState) {
        ts.clear(producerBit);
        setValueAtImpl(ts, treeNode, COLUMN_CHECKBOX, true);
      }
    }
  }
  
  public void producerBitsChange(
    AbsoluteRefsSet refsSet,
    ThreeState.ProducerBit producerBit,
    boolean newState
    ) {
    // Applies the change to each refs in turn; an unknown refs throws midway and leaves the
    // earlier ones already changed.
    AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
    while(it.hasNext()) {
      AbsoluteRefs refs = it.nextAbsoluteRefs();
      producerBitsChange(refs,producerBit,newState);
    }
  }

  public void producerBitsChangeAll(AbsoluteRefs refs, boolean newState) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Data ["+refs.toShortString()+"] not found !");
    if (treeNode.getThreeState() != null) {
      ThreeState ts = new ThreeState(treeNode.getThreeState());
      // setAll or clearAll act on the whole new state; setThreeState then fires events only for
      // the bits that differ from the stored state.
      if (newState)
        ts.setAll();
      else
        ts.clearAll();
      setValueAtImpl(ts, treeNode, COLUMN_CHECKBOX, true);
    }
  }
  
  public void producerBitsChangeAll(AbsoluteRefsSet refsSet, boolean newState) {
    AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
    while(it.hasNext()) {
      AbsoluteRefs refs = it.nextAbsoluteRefs();
      producerBitsChangeAll(refs,newState);
    }
  }

  public void producerBitsClearFullModel() {
    // Unlike the other bulk methods this edits each node's ThreeState in place, without going
    // through setThreeState, so it fires only unshow events.
    SelectionTreeVisitor visitor = new SelectionTreeVisitor() {
      public void visit(SelectionTreeNode abstractNode) {
        RendererSelectionTreeNode node = (RendererSelectionTreeNode)abstractNode;
        ThreeState ts = node.getThreeState();
        if(ts != null && ts.atLeastOneSet()) {
          AbsoluteRefs refs = node.getRefs().getDefinedRootPart();
          // The event fires before clearAll so it carries the bits that were selected.
          rendererSelectionEventSender.fireDataUnShowed(refs, ts.getSelectedProducerBitSet());
          ts.clearAll();
          nodeChanged(node);
        }
      }
    };
    accept(visitor);
  }

  public void producerBitsToggle(AbsoluteRefs refs, ThreeState.ProducerBit producerBit) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Node ["+refs.toShortString()+"] not found !");
    if (treeNode.getThreeState() != null) {
      ThreeState ts = new ThreeState(treeNode.getThreeState());
      // toggle reports whether it changed anything; when it did not, nothing is stored or fired.
      boolean success = ts.toggle(producerBit);
      if (success) {
        setValueAtImpl(ts, treeNode, COLUMN_CHECKBOX, true);
      }
    }
  }
  
  public void producerBitsToggle(AbsoluteRefsSet refsSet, ThreeState.ProducerBit producerBit) {
    AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
    while(it.hasNext()) {
      AbsoluteRefs refs = it.nextAbsoluteRefs();
      producerBitsToggle(refs,producerBit);
    }
  }

  public void producerBitsToggleAll(AbsoluteRefs refs) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Node ["+refs.toShortString()+"] not found !");
    if (treeNode.getThreeState() != null) {
      ThreeState ts = new ThreeState(treeNode.getThreeState());
      // Whatever toggleAll yields, setThreeState announces removed and added bits as separate
      // events.
      ts.toggleAll();
      setValueAtImpl(ts, treeNode, COLUMN_CHECKBOX, true);
    }
  }
  
  public void producerBitsToggleAll(AbsoluteRefsSet refsSet) {
    AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
    while(it.hasNext()) {
      AbsoluteRefs refs = it.nextAbsoluteRefs();
      producerBitsToggleAll(refs);
    }
  }

  public void removeRendererSelectionListener(RendererSelectionListener selectionListenerToRemove) {
    rendererSelectionEventSender.removeListener(selectionListenerToRemove);
  }

  private void setDisplayedData(
    RendererSelectionTreeNode node, DisplayedData newDisplayedData, boolean notify
    ) {
    // Compares by identity: null against null, or the same DisplayedData object, changes nothing;
    // notify only controls the nodeChanged refresh.
    DisplayedData oldDisplayedData = (DisplayedData)getValueAtImpl(node, COLUMN_SETTINGS);
    if (oldDisplayedData == null && newDisplayedData == null)
      return;
    if (oldDisplayedData == newDisplayedData)
      return;
    node.setDisplayedData(newDisplayedData);
    if (notify) {
      nodeChanged(node);
    }
  }
  
  public void setPlotData(AbsoluteRefs refs, PlotData newPlotData) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Data ["+refs.toShortString()+"] not found !");
    // Writes into the node's existing DisplayedData and then refreshes the row.
    treeNode.setPlotData(newPlotData);
    nodeChanged(treeNode);
  }
  
  public void setTableData(AbsoluteRefs refs, TableData newTableData) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Node ["+refs.toShortString()+"] not found !");
    // Writes into the node's existing DisplayedData and then refreshes the row.
    treeNode.setTableData(newTableData);
    nodeChanged(treeNode);
  }
  
  public void setThreeState(AbsoluteRefs refs, ThreeState newThreeState) {
    RendererSelectionTreeNode treeNode = getRendererNode(refs);
    if (treeNode == null)
      throw new RuntimeException("Node ["+refs.toShortString()+"] not found !");
    // This public path always notifies, so added bits can fire show events.
    setThreeState(treeNode, newThreeState, true);
  }
  
  private void setThreeState(
    RendererSelectionTreeNode node,
    ThreeState newThreeState,
    boolean notify
    ) {
    // The old state is read from the node itself; equal states, or null for both, change nothing.
    ThreeState oldThreeState = (ThreeState)getValueAtImpl(node, COLUMN_CHECKBOX);
    if (oldThreeState == null && newThreeState == null)
      return;
    if (oldThreeState != null) {
      if (oldThreeState.equals(newThreeState))
        return;
    }
    AbsoluteRefs refs = node.getRefs().getDefinedRootPart();
    BitSet oldBs = (oldThreeState != null) ?
      oldThreeState.getSelectedProducerBitSet() :
      new BitSet();
    BitSet newBs = (newThreeState != null) ?
      newThreeState.getSelectedProducerBitSet() :
      new BitSet();
    // unshow is old minus new and show is new minus old; for example old {plot, table} and new
    // {table, info} give unshow {plot} and show {info}, and table, in both, fires nothing.
    BitSet unshowBs = (BitSet)oldBs.clone();
    unshowBs.andNot(newBs);
    if (unshowBs.length() > 0) {
      // Unshow events fire whatever notify says.
      rendererSelectionEventSender.fireDataUnShowed(refs, unshowBs);
    }
    BitSet showBs = (BitSet)newBs.clone();
    showBs.andNot(oldBs);
    // Show events need notify and an enabled state; the node is updated only below, so
    // getThreeState still returns the old state and its enabled flag is the one checked.
    if (notify && showBs.length() > 0 && getThreeState(refs).isEnabled()) {
      rendererSelectionEventSender.fireDataShowed(refs, showBs);
    }
    // The new state is stored and the row refreshed even when no event fired.
    node.setThreeState(newThreeState);
    nodeChanged(node);
  }
  
  protected void setValueAtImpl(Object aValue, Object node, int column, boolean notify) {
    logger.debug("setValueAtImpl(aValue="+aValue+", node="+node+", column="+column+")");
    RendererSelectionTreeNode treeNode = (RendererSelectionTreeNode)node;
    switch(column) {
      case COLUMN_SETTINGS:
        DisplayedData newDisplayedData = (DisplayedData)aValue;
        setDisplayedData(treeNode,newDisplayedData, notify);
        break;
      case COLUMN_CHECKBOX:
        ThreeState newThreeState = (ThreeState)aValue;
        // Every ThreeState change made by the producerBits* methods reaches setThreeState through
        // here.
        setThreeState(treeNode,newThreeState, notify);
        break;
      default:
        // Only columns 0 and 1 exist.
        throw new RuntimeException("Unexpected column : "+column);
    }
  }
  
}
