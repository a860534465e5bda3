package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.calculus.EquationCompiler.NodeVisitorException;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

import java.util.Stack;

/**
 * A postfix visitor that evaluates an equation on a stack: each leaf pushes its value, each
 * operation pops its operands and pushes its result, so that a whole tree leaves exactly one value.
 * Subclasses say what the values are (units, dimensions, functions, text...). Powers, sines and
 * cosines have no evaluation: visiting them fails.
 */
public abstract class EquationPostfixVisitorStack extends EquationPostfixVisitor {

    /**
     * Nothing here clears the stack, so after one well-formed tree it holds exactly one value,
     * which callers take with pop().
     */
    private Stack stack = new Stack();

    public EquationPostfixVisitorStack(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
        super(rConnections, anchorAbsoluteRefs);
    }

    /**
     * Starts at 0; a complete, well-formed tree leaves it at 1.
     */
    public int getStackSize() {
        return stack.size();
    }

    public Object pop() {
        return stack.pop();
    }

    protected abstract Object executeConstant(double value) throws NodeVisitorException;

    protected abstract Object executeRelRefs(RelativesRefs relRefs) throws NodeVisitorException;

    protected abstract Object executeNeg(Object rhs) throws NodeVisitorException;

    /*
     * The binary operations get the right operand first, as it is the first popped.
     */

    protected abstract Object executePlus(Object rhs, Object lhs) throws NodeVisitorException;

    protected abstract Object executeMinus(Object rhs, Object lhs) throws NodeVisitorException;

    protected abstract Object executeMult(Object rhs, Object lhs) throws NodeVisitorException;

    protected abstract Object executeDiv(Object rhs, Object lhs) throws NodeVisitorException;

    public void visit(EquationCompiler.Constant node) throws NodeVisitorException {
        stack.push(executeConstant(node.getValue()));
    }

    public void visit(RelativesRefs relRefs) throws NodeVisitorException {
        stack.push(executeRelRefs(relRefs));
    }

    public void visit(EquationCompiler.Neg node) throws NodeVisitorException {
        // Pops one operand; on an empty stack java.util.Stack throws EmptyStackException.
        stack.push(executeNeg(stack.pop()));
    }

    public void visit(EquationCompiler.Plus node) throws NodeVisitorException {
        // Java evaluates arguments left to right, so the first pop() is the right operand, which
        // matches the rhs, lhs parameter order.
        stack.push(executePlus(stack.pop(), stack.pop()));
    }

    public void visit(EquationCompiler.Minus node) throws NodeVisitorException {
        // For 5 - 2 the stack holds 5 then 2, so executeMinus receives rhs=2 and lhs=5.
        stack.push(executeMinus(stack.pop(), stack.pop()));
    }

    public void visit(EquationCompiler.Mult node) throws NodeVisitorException {
        stack.push(executeMult(stack.pop(), stack.pop()));
    }

    public void visit(EquationCompiler.Divide node) throws NodeVisitorException {
        stack.push(executeDiv(stack.pop(), stack.pop()));
    }

    public void visit(EquationCompiler.Pow node) throws NodeVisitorException {
        unsupported(node);
    }

    public void visit(EquationCompiler.Sin node) throws NodeVisitorException {
        unsupported(node);
    }

    public void visit(EquationCompiler.Cos node) throws NodeVisitorException {
        unsupported(node);
    }

    /*
     * The generic node types are only announced by nodes of no known kind.
     */

    public void visit(EquationCompiler.Node node) throws NodeVisitorException {
        unsupported(node);
    }

    public void visit(EquationCompiler.UnaryOperation node) throws NodeVisitorException {
        unsupported(node);
    }

    public void visit(EquationCompiler.BinaryOperation node) throws NodeVisitorException {
        unsupported(node);
    }

    /**
     * Callers see only a NodeVisitorException, whose cause names the node in its message.
     */
    private void unsupported(EquationCompiler.Node node) throws NodeVisitorException {
        throw new NodeVisitorException(new UnsupportedOperationException(
                "Operation not supported on data : " + node));
    }
}
