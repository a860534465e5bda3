/*
 * Walks a compiled equation and records, for each variable of every referenced function, both the
 * intersection and the union of the definition ranges those functions report. Only the reference
 * visit does any work. Operator, constant, trigonometric and power nodes are no-ops, and the
 * generic BinaryOperation, UnaryOperation and Node visits throw. After a walk, callers compare the
 * two maps to see whether the functions disagree on any variable's range. Nothing in this class
 * clears the maps, so results from successive walks on one instance accumulate.
 */
package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.DoubleRange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class EquationResolverRanges extends EquationPostfixVisitor {
    /**
     * Trivial Logger.
     */
    private static final Logger logger = Logger.getLogger(EquationResolverRanges.class);

    /**
     * Maps Variable to DoubleRange and is narrowed by intersection each time a range is added.
     */
    private Map interRanges = new HashMap();

    /**
     * Widened by union. putNewDefinitionRange writes both maps, so they hold the same keys.
     */
    private Map unionRanges = new HashMap();

    public EquationResolverRanges(JanisReadConnections rConnections,
                                  AbsoluteRefs anchorAbsoluteRefs) {
        super(rConnections, anchorAbsoluteRefs);
    }

    /**
     * Returns true as soon as one variable differs, and false when no variable has been recorded.
     */
    public boolean doesAnyInterAndUnionRangesDiffers() {
        for (Iterator it = getVariables().iterator(); it.hasNext();) {
            Variable v = (Variable)it.next();
            if (doesInterAndUnionRangesDiffersForVariable(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * v must already be recorded; otherwise inter is null and the equals call throws
     * NullPointerException.
     */
    public boolean doesInterAndUnionRangesDiffersForVariable(Variable v) {
        logger.debug(new StringBuffer().append("doesInterAndUnionRangesDiffersForVariable(").append(v.getSymbol()).append(")").toString());
        DoubleRange inter = (DoubleRange)interRanges.get(v);
        DoubleRange union = (DoubleRange)unionRanges.get(v);
        logger.debug(new StringBuffer().append("  inter=").append(inter).toString());
        logger.debug(new StringBuffer().append("  union=").append(union).toString());
        return !inter.equals(union);
    }

    public DoubleRange getInterRangeForVariable(Variable v) {
        return (DoubleRange)interRanges.get(v);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes affect later checks.
     */
    public Map getInterRanges() {
        return interRanges;
    }

    public DoubleRange getUnionRangeForVariable(Variable v) {
        return (DoubleRange)unionRanges.get(v);
    }

    public Map getUnionRanges() {
        return unionRanges;
    }

    public SortedSet getVariables() {
        // Builds a new TreeSet on every call, which needs Variable keys to be Comparable;
        // otherwise TreeSet throws ClassCastException.
        return new TreeSet(interRanges.keySet());
    }

    /**
     * The first range for v is stored as is, and the union starts from EMPTY. Example: adding
     * [0,10] and then [5,20] leaves inter [5,10] and union [0,20].
     */
    private void putNewDefinitionRange(Variable v, DoubleRange r) {
        if (interRanges.containsKey(v)) {
            DoubleRange interDr = (DoubleRange)interRanges.get(v);
            DoubleRange newDr = interDr.intersection(r);
            interRanges.put(v, newDr);
        } else {
            interRanges.put(v, r);
        }
        DoubleRange unionDr = unionRanges.containsKey(v) ? (DoubleRange)unionRanges.get(v) : DoubleRange.EMPTY;
        DoubleRange newDr = unionDr.union(r);
        unionRanges.put(v, newDr);
    }

    public void visit(EquationCompiler.BinaryOperation node) {
        // Each concrete operator has its own overload, so reaching the generic binary case fails
        // loudly.
        throw new RuntimeException("b?");
    }

    public void visit(EquationCompiler.Constant node)
            throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.Cos node) {
    }

    public void visit(EquationCompiler.Divide node)
            throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.Minus node)
            throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.Mult node)
            throws EquationCompiler.NodeVisitorException {
    }


    public void visit(EquationCompiler.Neg node)
            throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.Node node) throws EquationCompiler.NodeVisitorException {
        throw new RuntimeException("Node");
    }

    public void visit(EquationCompiler.Plus node)
            throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.Pow node) {
    }

    public void visit(EquationCompiler.Sin node) throws EquationCompiler.NodeVisitorException {
    }

    public void visit(EquationCompiler.UnaryOperation node)
            throws EquationCompiler.NodeVisitorException {
        throw new RuntimeException("u?");
    }

    /**
     * Normally, it should not have any "out of range" data if inter and union ranges are the same !...
     */
    public void visit(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
        // Each reference adds one range per variable of its function. A variable shared by several
        // references is merged through putNewDefinitionRange.
        logger.debug(new StringBuffer().append("visit(").append(relRefs).append(")").toString());
        // 1) Get function associated to this RelativeAbsoluteRefs
        Function function = findFunction(relRefs);
        // 2) Query for variables ranges of this function
        Variable[] variables = function.getVariables();
        // One query object is reused, and setRequestedVariable switches it to each variable in
        // turn.
        VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
        // 3) for each variable Xi of this function...
        for (int i = 0; i < variables.length; i++) {
            Variable v = variables[i];
            // 3.1) get the definition range of the function for Xi
            query.setRequestedVariable(v);
            DoubleRange defRange = function.getVariableRange(query);
            logger.debug(new StringBuffer().append("  ").append(v.getSymbol()).append(":").append(defRange).append(")").toString());
            // 3.2) if Xi already has a range in interRange, then intersect these ranges, else put the defRange into interRange
            putNewDefinitionRange(v, defRange);
        }
    }
}
