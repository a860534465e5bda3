package janus.data.calculus;

import java.util.Map;

/**
 * The node factory of the equations over data functions. Its symbols are those of the map, each
 * standing for the relative refs of an operand; a constant part of the equation is computed at
 * once, so an equation of constants compiles to a Double and any other one to an
 * {@link EquationCompiler.Node} tree.
 */
public class DataFunctionComputedNodeFactory extends EquationCompiler.DefaultNodeFactory {

    /** Symbol (String) -> relative refs of the operand (RelativesRefs). */
    private Map symbolMap;

    public DataFunctionComputedNodeFactory(Map symbolMap) {
        this.symbolMap = symbolMap;
    }

    public boolean understandSymbol(String symbol) {
        // Only the keys of the map are symbols.
        return symbolMap.containsKey(symbol);
    }

    public Object buildSymbolNode(String symbol) {
        // The node holds the map value, the operand's relative refs, not the symbol text.
        return new EquationCompiler.Symbol(symbolMap.get(symbol));
    }

    public Object buildConstantNode(Double value) {
        // Constants stay plain Doubles so that the enclosing builder can fold them.
        return value;
    }

    public Object buildNegNode(Object rhs) {
        if (rhs instanceof Double) {
            return new Double(-((Double) rhs).doubleValue());
        }
        return super.buildNegNode(rhs);
    }

    public Object buildSinNode(Object rhs) {
        if (rhs instanceof Double) {
            return new Double(Math.sin(((Double) rhs).doubleValue()));
        }
        return super.buildSinNode(rhs);
    }

    public Object buildCosNode(Object rhs) {
        if (rhs instanceof Double) {
            return new Double(Math.cos(((Double) rhs).doubleValue()));
        }
        return super.buildCosNode(rhs);
    }

    public Object buildPlusNode(Object lhs, Object rhs) {
        if (lhs instanceof Double && rhs instanceof Double) {
            return new Double(value(lhs) + value(rhs));
        }
        // Only a mixed pair reaches the tree builder. In "2*3 + a", 2*3 folds to 6.0, and the plus
        // then gets a Constant 6.0 and the symbol node.
        return super.buildPlusNode(node(lhs), node(rhs));
    }

    public Object buildMinusNode(Object lhs, Object rhs) {
        if (lhs instanceof Double && rhs instanceof Double) {
            return new Double(value(lhs) - value(rhs));
        }
        return super.buildMinusNode(node(lhs), node(rhs));
    }

    public Object buildMultNode(Object lhs, Object rhs) {
        if (lhs instanceof Double && rhs instanceof Double) {
            return new Double(value(lhs) * value(rhs));
        }
        return super.buildMultNode(node(lhs), node(rhs));
    }

    public Object buildDivideNode(Object lhs, Object rhs) {
        if (lhs instanceof Double && rhs instanceof Double) {
            // Folding follows double arithmetic and never throws. 1/0 gives Infinity and 0/0 gives
            // NaN.
            return new Double(value(lhs) / value(rhs));
        }
        return super.buildDivideNode(node(lhs), node(rhs));
    }

    public Object buildPowNode(Object lhs, Object rhs) {
        if (lhs instanceof Double && rhs instanceof Double) {
            return new Double(Math.pow(value(lhs), value(rhs)));
        }
        return super.buildPowNode(node(lhs), node(rhs));
    }

    private static double value(Object d) {
        return ((Double) d).doubleValue();
    }

    /**
     * A computed constant becomes a constant node when it meets a part that depends on data.
     */
    private static Object node(Object o) {
        return (o instanceof Double) ? new EquationCompiler.Constant(value(o)) : o;
    }
}
