/*
 * Listens to both the equation pool and the renderer's selection, and runs auto-apply equations on
 * the anchor nodes they accept. On a pool event of type 1 or 3 for an auto-apply entry, it
 * searches for anchors starting from a default AbsoluteRefs. On a DATAS_ADDED selection event, it
 * searches under each added node for every auto-apply entry in the pool, merges the anchors per
 * equation, then applies each equation once. The anchor search walks down the selection
 * component's children, steered by the producer's canApply result. A shared flag makes the
 * instance ignore events of either kind that arrive while it is handling one.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.calculus.DataFunctionEquationProducer;
import janus.data.calculus.Equation;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.EquationsPoolEvent;
import janus.data.calculus.EquationsPoolListener;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Applies the auto-apply equations of the {@link EquationsPool} through a
 * {@link DataFunctionEquationProducer}, when an equation is added or edited, or when nodes are selected.
 *
 */
public class EquationsPoolAutoApplier implements EquationsPoolListener, SelectionListener {

  private JanisReadWriteConnections rwConnections;

  private RendererSelectionComponent selectionComponent;

  private AbsoluteRefsSet applyAnchors = null;

  /**
   * Set for the length of one event's handling; both listener methods return at once while it is
   * true, so events raised during an apply do not start a nested run.
   */
  private boolean disableEvent = false;

  public EquationsPoolAutoApplier(JanisReadWriteConnections rwConnections, RendererSelectionComponent selectionComponent) {
    super();
    this.rwConnections = rwConnections;
    this.selectionComponent = selectionComponent;
    selectionComponent.addSelectionListener(this);
    EquationsPool.getInstance().addEquationsPoolListener(this);
  }

  /**
   * Builds a new producer for each call. A JanisConnectionException goes to the error handler and
   * is not rethrown, so when equations are applied in a loop, later ones still run.
   */
  private void apply(Equation equation, AbsoluteRefsSet anchors) {
    DataFunctionEquationProducer producer = new DataFunctionEquationProducer(
        equation, rwConnections, selectionComponent);
    try {
      producer.apply(anchors);
    } catch (JanisConnectionException e) {
      JanisErrorHandler.catchError(e);
    }
  }

  /**
   * Recursive depth-first search. A canApply result of 1 makes the node itself an anchor and stops
   * descent there; 3 or 4 merges the anchors found under each child; any other value contributes
   * nothing, so the result may be empty.
   */
  private AbsoluteRefsSet getAllAnchors(DataFunctionEquationProducer producer, AbsoluteRefs nodeRefs) {
    AbsoluteRefsSet result = new AbsoluteRefsHashSet();
    switch (producer.canApply(nodeRefs)) {
    case 1:
      result.add(nodeRefs);
      break;
    case 3:
    case 4:
      // not applicable here: look for anchors among the children
      AbsoluteRefsSet childrenIds = selectionComponent.getChildren(nodeRefs);
      for (AbsoluteRefsSet.AbsoluteRefsIterator it = childrenIds.iteratorAbsoluteRefs(); it
          .hasNext();) {
        AbsoluteRefs refs = it.nextAbsoluteRefs();
        result.addAll(getAllAnchors(producer, refs));
      }
    default:
      break;
    }
    return result;
  }

  private AbsoluteRefsSet getAllAnchors(Equation equation, AbsoluteRefs rootRefs) {
    DataFunctionEquationProducer producer = new DataFunctionEquationProducer(
        equation, rwConnections, selectionComponent);
    return getAllAnchors(producer, rootRefs);
  }

  /**
   * Maps each auto-apply equation of the pool to its anchors under rootRefs; equations with no
   * anchor there are left out, so an empty map means nothing to apply.
   */
  private Map getAllAnchorsForPool(AbsoluteRefs rootRefs) {
    Map result = new HashMap();
    for (Iterator it = EquationsPool.getInstance().getEquationsPoolEntries().iterator(); it.hasNext();) {
      EquationsPool.EquationsPoolEntry entry = (EquationsPool.EquationsPoolEntry) it.next();
      if (entry.isAutoApply()) {
        AbsoluteRefsSet anchors = getAllAnchors(entry.getEquation(), rootRefs);
        if (!anchors.isEmpty()) {
          result.put(entry.getEquation(), anchors);
        }
      }
    }
    return result;
  }

  /* (non-Javadoc)
   * @see janus.data.calculus.EquationsPoolListener#onEquationsPoolEvent(janus.data.calculus.EquationsPoolEvent)
   */
  public void onEquationsPoolEvent(EquationsPoolEvent e) {
    if (disableEvent) {
      return;
    }
    switch (e.getType()) {
    case 1:
    case 3:
      disableEvent = true;
      EquationsPool.EquationsPoolEntry entry = e.getEquationsPoolEntry();
      if (entry.isAutoApply()) {
        // The search starts from a default-constructed AbsoluteRefs rather than from any selected
        // node.
        AbsoluteRefsSet anchors = getAllAnchors(entry.getEquation(), new AbsoluteRefs());
        apply(entry.getEquation(), anchors);
      }
      disableEvent = false;
      break;
    }
  }

  /* (non-Javadoc)
   * @see janus.gui.module.selection.SelectionListener#onSelectionEvent(janus.gui.module.selection.SelectionEvent)
   */
  public void onSelectionEvent(SelectionEvent e) {
    if (disableEvent) {
      return;
    }

    // Only DATAS_ADDED selection events trigger auto-apply. All other types are ignored.
    switch (e.getType()) {
    case SelectionEvent.DATAS_ADDED:
      disableEvent = true;
      AbsoluteRefsSet.AbsoluteRefsIterator it = e.getRefsSet().iteratorAbsoluteRefs();
      // Worked case: if equation E finds anchor a1 under selected node A and b1, b2 under node B,
      // the map ends as E -> {a1, b1, b2}, and E is applied once with all three.
      Map anchorsEqMap = new HashMap();
      while (it.hasNext()) {
        AbsoluteRefs nodeRefs = it.nextAbsoluteRefs();
        // Anchors found for the same equation under several selected nodes are merged.
        for (Iterator it3 = getAllAnchorsForPool(nodeRefs).entrySet().iterator(); it3.hasNext();) {
          Map.Entry nodeEntry = (Map.Entry) it3.next();
          AbsoluteRefsSet existing = (AbsoluteRefsSet) anchorsEqMap.get(nodeEntry.getKey());
          if (existing == null) {
            anchorsEqMap.put(nodeEntry.getKey(), nodeEntry.getValue());
          } else {
            existing.addAll((AbsoluteRefsSet) nodeEntry.getValue());
          }
        }
      }
      // Equations are applied only after every added node has been searched; with a HashMap they
      // run in no fixed order.
      for (Iterator it2 = anchorsEqMap.entrySet().iterator(); it2.hasNext();) {
        Map.Entry mapEntry = (Map.Entry) it2.next();
        Equation eq = (Equation) mapEntry.getKey();
        AbsoluteRefsSet anchors = (AbsoluteRefsSet) mapEntry.getValue();
        apply(eq, anchors);
      }
      disableEvent = false;
      break;
    }

  }

}
