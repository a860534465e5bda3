package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;

/**
 * The product of data functions and a coefficient; its unit is the product of their units.
 */
public class DataFunctionProduct extends DataFunctionComputed {

    public static final long serialVersionUID = 5350643909130537284L;

    private double coef;

    public DataFunctionProduct(String name, DataFunction[] operands, double coef) {
        super(new Id(name), operands, productYUnits(operands));
        this.coef = coef;
    }

    public Function getFunction() throws MissingOperandException {
        // The function is built on the first call. If an operand is missing, the exception leaves
        // the field null and the next call tries again.
        if (function == null) {
            function = new ProductFunction(getOperandsFunctions(), coef);
        }
        return function;
    }
}
