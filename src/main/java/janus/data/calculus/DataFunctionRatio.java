/*
 * Fixes the ratio's unit once, at construction, from the two operand units, and builds the
 * function only on the first getFunction call, keeping it in the transient field inherited from
 * DataFunctionVirtual.
 */
package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;

/**
 * coef * numerator / denominator of two data functions; its unit is the ratio of their units.
 */
public class DataFunctionRatio extends DataFunctionComputed {

    public static final long serialVersionUID = 5350643909130537284L;

    private double coef;

    public DataFunctionRatio(String name, DataFunction numerator, DataFunction denominator, double coef) {
        super(new Id(name), new DataFunction[] {numerator, denominator},
                numerator.getYUnit().divide(denominator.getYUnit()));
        this.coef = coef;
    }

    public Function getFunction() throws MissingOperandException {
        // After deserialization the transient function is null again, so it is rebuilt here from
        // the operands on the next call.
        if (function == null) {
            Function[] functions = getOperandsFunctions();
            function = new RatioFunction(functions[0], functions[1], coef);
        }
        return function;
    }
}
