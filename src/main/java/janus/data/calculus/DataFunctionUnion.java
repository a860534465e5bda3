package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;
import janus.data.Variable;

/**
 * Data functions of one unit, each used on its own range of a variable: the first up to
 * bounds[0], the next up to bounds[1], and so on, the last above the last bound.
 */
public class DataFunctionUnion extends DataFunctionComputed {

    public static final long serialVersionUID = 5350643909130537284L;

    private double[] bounds;

    private Variable discriminatingVariable;

    public DataFunctionUnion(String name, DataFunction[] parts, double[] bounds, Variable discriminatingVariable) {
        // No unit is passed, unlike the other computed data. The bounds array is kept by
        // reference, not copied.
        super(new Id(name), parts);
        this.bounds = bounds;
        this.discriminatingVariable = discriminatingVariable;
    }

    public Function getFunction() throws MissingOperandException {
        if (function == null) {
            // With three parts and bounds {1, 10}, the first part covers the variable up to 1, the
            // second up to 10, the third above 10.
            function = new UnionFunction(getOperandsFunctions(), bounds, discriminatingVariable);
        }
        return function;
    }
}
