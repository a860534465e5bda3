package janus.data.calculus;

import janus.data.VariableDimension;
import janus.math.units.Unit;

import java.io.Serializable;
import java.util.Map;

/**
 * A named equation over data functions, as compiled and checked by the computation dialog: the
 * root node of its tree (whose symbols hold the relative refs of the operands), the dimensions of
 * the result and the way the definition ranges of the operands are combined (1 intersection,
 * 2 union, 3 the given ranges map, with the outside value taken where an operand is undefined).
 * Kept in the {@link EquationsPool}, hence serializable.
 */
public class Equation implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

    private String name;

    private VariableDimension[] xDimensions;

    private Unit yUnit;

    /**
     * The whole tree is serialized with the equation, so every node, and any symbol user object in
     * it, must be serializable.
     */
    private EquationCompiler.Node rootNode;

    private int rangesMethod;

    private Map rangesMap;

    private double outsideValue;

    public Equation(String name, VariableDimension[] xDimensions, Unit yUnit, EquationCompiler.Node rootNode,
            int rangesMethod, Map rangesMap, double outsideValue) {
        this.name = name;
        this.xDimensions = xDimensions;
        this.yUnit = yUnit;
        this.rootNode = rootNode;
        // Values are stored as given; nothing here checks that rangesMethod is 1, 2 or 3 or that
        // rangesMap is set for method 3.
        this.rangesMethod = rangesMethod;
        this.rangesMap = rangesMap;
        this.outsideValue = outsideValue;
    }

    public String getName() {
        return name;
    }

    public VariableDimension[] getXDimensions() {
        // This returns the stored array itself, so changes made by a caller change this equation
        // too.
        return xDimensions;
    }

    public Unit getYUnit() {
        return yUnit;
    }

    public EquationCompiler.Node getRootNode() {
        return rootNode;
    }

    public int getRangesMethod() {
        return rangesMethod;
    }

    public Map getRangesMap() {
        return rangesMap;
    }

    public double getOutsideValue() {
        return outsideValue;
    }
}
