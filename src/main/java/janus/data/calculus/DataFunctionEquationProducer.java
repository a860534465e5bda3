package janus.data.calculus;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.RelativesRefs;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies an {@link Equation} under anchor nodes: adds there a {@link DataFunctionEquation}
 * whose operands are found from the anchor through their relative refs, and shows it in the
 * selection component.
 */
public class DataFunctionEquationProducer {

    private Equation equation;

    private JanisReadWriteConnections rwConnections;

    private RendererSelectionComponent selectionComponent;

    /** The relative refs of the operands, gathered from the equation on first use. */
    private List operandsRefs;

    public DataFunctionEquationProducer(Equation equation, JanisReadWriteConnections rwConnections,
            RendererSelectionComponent selectionComponent) {
        this.equation = equation;
        this.rwConnections = rwConnections;
        this.selectionComponent = selectionComponent;
    }

    /**
     * Tells whether the equation can be applied under the node:
     * 1 it can; 2 it is applied there already, or the node is below the level of the anchors;
     * 3 the node is too high in the tree to place the operands; 4 an operand is not found from
     * the node (or can't be read).
     */
    public int canApply(AbsoluteRefs nodeRefs) {
        List refsList = getOperandsRefs();
        // The data levels an anchor has are those the operands take from it: the leading
        // data ids left out of their relative refs.
        int anchorDataLevels = 0;
        for (Iterator it = refsList.iterator(); it.hasNext();) {
            RelativesRefs relRefs = (RelativesRefs) it.next();
            // One operand that can't be placed from this node gives 3, before the level check
            // runs.
            if (!relRefs.canComputeAbsoluteRefs(nodeRefs)) {
                return 3;
            }
            DataId[] dataIds = relRefs.getDataIds();
            int leadingNulls = 0;
            // Counts the leading null data ids. For example, [null, null, X] gives 2.
            while (leadingNulls < dataIds.length && dataIds[leadingNulls] == null) {
                leadingNulls++;
            }
            anchorDataLevels = Math.max(anchorDataLevels, leadingNulls);
        }
        // For example, with 2 anchor levels, a node with 3 data ids lies below the anchors and
        // gives 2.
        if (nodeRefs.getDataIds().length > anchorDataLevels) {
            return 2;
        }
        try {
            // The result is checked before the operands, so a node where the equation is already
            // applied gives 2 even if an operand has gone.
            if (rwConnections.isJanisNodePresent(getResultRefs(nodeRefs))) {
                return 2;
            }
            for (Iterator it = refsList.iterator(); it.hasNext();) {
                AbsoluteRefs operandRefs = ((RelativesRefs) it.next()).computeAbsoluteRefs(nodeRefs);
                if (!rwConnections.isJanisNodePresent(operandRefs)) {
                    return 4;
                }
            }
        } catch (JanisConnectionException e) {
            // A connection error is reported as a missing operand.
            return 4;
        }
        return 1;
    }

    /**
     * Adds the result of the equation under the anchor.
     * @return false if a data of the same name is there already
     */
    public boolean apply(AbsoluteRefs anchorRefs) throws JanisConnectionException {
        AbsoluteRefs resultRefs = getResultRefs(anchorRefs);
        // Only the presence of the result is checked here. canApply is not called.
        if (rwConnections.isJanisNodePresent(resultRefs)) {
            return false;
        }
        DataFunctionEquation result = new DataFunctionEquation(equation);
        // The origin is set before the node is added, so the stored function can resolve its
        // operands from the anchor.
        result.setOrigin(rwConnections, resultRefs);
        rwConnections.addAndExploreJanisNode(resultRefs, result);
        selectionComponent.addAndExploreRefs(resultRefs);
        return true;
    }

    /**
     * Adds the result of the equation under each anchor where it is not yet.
     */
    public void apply(AbsoluteRefsSet anchors) throws JanisConnectionException {
        for (AbsoluteRefsSet.AbsoluteRefsIterator it = anchors.iteratorAbsoluteRefs(); it.hasNext();) {
            // Anchors where the result already exists are skipped quietly. An exception stops the
            // loop and keeps the results already added.
            apply(it.nextAbsoluteRefs());
        }
    }

    private AbsoluteRefs getResultRefs(AbsoluteRefs anchorRefs) {
        // The name alone identifies the result, so two equations with the same name share one
        // place under an anchor.
        return new AbsoluteRefs(anchorRefs, new DataFunctionEquation.Id(equation.getName()));
    }

    private List getOperandsRefs() {
        // Collected once. Later changes to the equation are not seen.
        if (operandsRefs == null) {
            OperandsCollector collector = new OperandsCollector();
            try {
                equation.getRootNode().acceptPostfix(collector);
            } catch (EquationCompiler.NodeVisitorException e) {
                // Only equations that resolved to functions are kept, and they visit fine.
                throw new IllegalStateException("Equation [" + equation.getName() + "] : " + e.getNested());
            }
            operandsRefs = collector.refs;
        }
        return operandsRefs;
    }

    /**
     * Gathers the relative refs of the operands of an equation.
     */
    private static class OperandsCollector extends EquationPostfixVisitorStack {

        private List refs = new ArrayList();

        OperandsCollector() {
            // Collecting needs no connection or origin refs.
            super(null, null);
        }

        protected Object executeRelRefs(RelativesRefs relRefs) {
            refs.add(relRefs);
            // The refs are kept in postfix order. A ref that appears twice in the equation is
            // added twice.
            return relRefs;
        }

        protected Object executeConstant(double value) {
            // The operator results are never used, so they are null.
            return null;
        }

        protected Object executeNeg(Object rhs) {
            return null;
        }

        protected Object executePlus(Object rhs, Object lhs) {
            return null;
        }

        protected Object executeMinus(Object rhs, Object lhs) {
            return null;
        }

        protected Object executeMult(Object rhs, Object lhs) {
            return null;
        }

        protected Object executeDiv(Object rhs, Object lhs) {
            return null;
        }
    }
}
