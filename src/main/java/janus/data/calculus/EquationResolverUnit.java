/*
 * Computes the unit of an equation's result by evaluating it in postfix order with Unit values on
 * the stack. Constants are dimensionless, references yield their data function's Y unit,
 * multiplication and division combine units, and addition and subtraction require homogeneous
 * operands.
 */
package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.Unit;
import janus.math.units.UnitException;

public class EquationResolverUnit extends EquationPostfixVisitorStack {

    public EquationResolverUnit(JanisReadConnections rConnections,
                               AbsoluteRefs anchorAbsoluteRefs) {
        super(rConnections, anchorAbsoluteRefs);
    }

    protected Object executeConstant(double value) throws EquationCompiler.NodeVisitorException {
        return Unit.DIMENSIONLESS;
    }

    /**
     * Operands arrive right first, so the result is the left unit divided by the right unit.
     */
    protected Object executeDiv(Object rhs, Object lhs) {
        Unit lhsUnit = (Unit) lhs;
        Unit rhsUnit = (Unit) rhs;
        return lhsUnit.divide(rhsUnit);
    }

    protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        Unit lhsUnit = (Unit) lhs;
        Unit rhsUnit = (Unit) rhs;
        // Units that are not homogeneous raise a NodeVisitorException wrapping a UnitException.
        // Otherwise the result takes the left operand's unit.
        if (!lhsUnit.isHomogeneous(rhsUnit)) {
            // Must no occur !...
            throw new EquationCompiler.NodeVisitorException(new UnitException(lhsUnit, rhsUnit));
        } else {
            return lhsUnit;
        }
    }

    protected Object executeMult(Object rhs, Object lhs) {
        Unit lhsUnit = (Unit) lhs;
        Unit rhsUnit = (Unit) rhs;
        return lhsUnit.multiply(rhsUnit);
    }

    protected Object executeNeg(Object rhs) {
        // Negation never changes a unit.
        Unit rhsUnit = (Unit)rhs;
        return rhsUnit;
    }

    protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        Unit lhsUnit = (Unit) lhs;
        Unit rhsUnit = (Unit) rhs;
        if (!lhsUnit.isHomogeneous(rhsUnit)) {
            // Must no occur !...
            throw new EquationCompiler.NodeVisitorException(new UnitException(lhsUnit, rhsUnit));
        } else {
            return lhsUnit;
        }
    }

    protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
        // Uses the Y unit of the data function found for the reference.
        return findDataFunction(relRefs).getYUnit();
    }
}
