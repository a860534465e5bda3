/*
 * Renders an equation as fully parenthesised infix text by postfix evaluation with strings on the
 * stack. Each operator wraps its operands, so precedence needs no handling. getResult pops the
 * finished string, so call it once after the walk.
 */
package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

public class EquationStringRepresentationVisitor extends EquationPostfixVisitorStack {

    private StringBuffer sb = new StringBuffer();

    public EquationStringRepresentationVisitor(JanisReadConnections rConnections,
                               AbsoluteRefs anchorAbsoluteRefs) {
        super(rConnections, anchorAbsoluteRefs);
        sb = new StringBuffer();
    }

    public String getResult() {
        // Removes the final text from the stack instead of reading it.
        return (String) pop();
    }

    protected Object executeConstant(double value)
            throws EquationCompiler.NodeVisitorException {
        // Uses Double.toString, so the constant 2 renders as "2.0".
        return Double.toString(value);
    }

    protected Object executeDiv(Object rhs, Object lhs)
            throws EquationCompiler.NodeVisitorException {
        String strLhs = (String) lhs;
        String strRhs = (String) rhs;
        // Each binary result is wrapped in spaced parentheses, so (a + b) * c renders as "( ( a +
        // b ) * c )".
        return new StringBuffer().append("( ").append(strLhs).append(" / ").append(strRhs).append(" )").toString();
    }

    protected Object executeMinus(Object rhs, Object lhs)
            throws EquationCompiler.NodeVisitorException {
        String strLhs = (String) lhs;
        String strRhs = (String) rhs;
        return new StringBuffer().append("( ").append(strLhs).append(" - ").append(strRhs).append(" )").toString();
    }

    protected Object executeMult(Object rhs, Object lhs)
            throws EquationCompiler.NodeVisitorException {
        String strLhs = (String) lhs;
        String strRhs = (String) rhs;
        return new StringBuffer().append("( ").append(strLhs).append(" * ").append(strRhs).append(" )").toString();
    }

    protected Object executeNeg(Object rhs)
            throws EquationCompiler.NodeVisitorException {
        String strRhs = (String) rhs;
        // Adds a bare minus sign, so negating a sum gives "-( a + b )".
        return new StringBuffer().append("-").append(strRhs).toString();
    }

    protected Object executePlus(Object rhs, Object lhs)
            throws EquationCompiler.NodeVisitorException {
        String strLhs = (String) lhs;
        String strRhs = (String) rhs;
        return new StringBuffer().append("( ").append(strLhs).append(" + ").append(strRhs).append(" )").toString();
    }

    protected Object executeRelRefs(RelativesRefs relRefs)
            throws EquationCompiler.NodeVisitorException {
        // A reference renders in the short form given by toShortString.
        return relRefs.toShortString();
    }
}
