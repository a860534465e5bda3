/*
 * Collects the X dimensions, each a variable with its unit, that an equation depends on, by
 * postfix evaluation with VariableDimension arrays on the stack. Constants contribute none, and
 * references contribute their data function's X dimensions. All four binary operators merge both
 * operand lists in the same way, whatever the operator, and negation passes its list through. A
 * variable that appears with units that are not homogeneous fails the walk with a
 * NodeVisitorException.
 */
package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.Unit;
import janus.math.units.UnitException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EquationResolverXDimensions extends EquationPostfixVisitorStack {

    public EquationResolverXDimensions(JanisReadConnections rConnections,
                                       AbsoluteRefs anchorAbsoluteRefs) {
        super(rConnections, anchorAbsoluteRefs);
    }

    /**
     * The first unit seen for each variable is kept, and later ones for that variable must be
     * homogeneous with it. Duplicates within a single array are checked too. Example: {x:m} and
     * {x:m, t:s} give x and t once each. Output order follows HashMap iteration, not input order.
     */
    private VariableDimension[] mergeDimensions(VariableDimension[] dims1,
                                                VariableDimension[] dims2)
            throws EquationCompiler.NodeVisitorException {
        Map variablesUnits = new HashMap();
        VariableDimension[][] all = new VariableDimension[][]{dims1, dims2};
        for (int i = 0; i < all.length; i++) {
            for (int j = 0; j < all[i].length; j++) {
                Variable v = all[i][j].getVariable();
                Unit u = all[i][j].getUnit();
                if (variablesUnits.containsKey(v)) {
                    Unit otherUnit = (Unit) variablesUnits.get(v);
                    if (!u.isHomogeneous(otherUnit)) {
                        throw new EquationCompiler.NodeVisitorException(new UnitException(u, otherUnit));
                    }
                } else {
                    variablesUnits.put(v, u);
                }
            }
        }

        // The result is sized to the number of distinct variables, so the array holds no empty
        // slots.
        VariableDimension[] result = new VariableDimension[variablesUnits.size()];
        int i = 0;
        for (Iterator it = variablesUnits.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            Variable v = (Variable)e.getKey();
            Unit u = (Unit)e.getValue();
            result[i++] = new VariableDimension(v, u);
        }

        return result;
    }

    protected Object executeConstant(double value) throws EquationCompiler.NodeVisitorException {
        // An empty array lets a merge with a constant return just the other side's variables.
        return new VariableDimension[0];
    }

    protected Object executeDiv(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        VariableDimension[] lhsDims = (VariableDimension[]) lhs;
        VariableDimension[] rhsDims = (VariableDimension[]) rhs;
        return mergeDimensions(lhsDims, rhsDims);
    }

    protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        VariableDimension[] lhsDims = (VariableDimension[]) lhs;
        VariableDimension[] rhsDims = (VariableDimension[]) rhs;
        return mergeDimensions(lhsDims, rhsDims);
    }

    protected Object executeMult(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        VariableDimension[] lhsDims = (VariableDimension[]) lhs;
        VariableDimension[] rhsDims = (VariableDimension[]) rhs;
        return mergeDimensions(lhsDims, rhsDims);
    }

    protected Object executeNeg(Object rhs) {
        // Negation keeps the operand's dimensions unchanged.
        VariableDimension[] rhsDims = (VariableDimension[])rhs;
        return rhsDims;
    }

    protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
        VariableDimension[] lhsDims = (VariableDimension[]) lhs;
        VariableDimension[] rhsDims = (VariableDimension[]) rhs;
        return mergeDimensions(lhsDims, rhsDims);
    }

    protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
        return findDataFunction(relRefs).getXDimensions();
    }
}
